package org.cylerex.wmatz.adapter.api;

import android.os.Handler;

import org.cylerex.wmatz.model.obj.Ration;

final class PostAdRunnable implements Runnable {
	private AnMobAPIAdapter adapter;
	private Ration ration;

	public PostAdRunnable(AnMobAPIAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	@Override
	public final void run() {
		this.adapter.requestAd(this.ration.key);
		// requestAd has already returned by this point, so response is read after the request.
		// Only status "0" posts showAd on the handler. Other statuses end silently.
		if (adapter.response.status.equals("0") && this.adapter.configInterface != null) {
			Handler handler = this.adapter.configInterface.getHandler();
			if (handler != null) {
				handler.post(new AdapterRunnable(this.adapter));
			}
		}
	}
}
