package org.cylerex.wmatz.adapter.api;

import android.os.Handler;

import org.cylerex.wmatz.model.obj.Ration;

final class PostAdRunnable implements Runnable {
	private AnMobAPIAdapter adapter;
	private AnMobAPIAdapter target;
	private Ration ration;

	public PostAdRunnable(AnMobAPIAdapter adapter, AnMobAPIAdapter target, Ration ration) {
		this.adapter = adapter;
		this.target = target;
		this.ration = ration;
	}

	@Override
	public final void run() {
		this.adapter.requestAd(this.ration.key);
		// requestAd has already returned by this point, so response is read after the request.
		// Only status "0" posts showAd on the handler, and it runs on target, not adapter. Other
		// statuses end silently.
		if (adapter.response.status.equals("0") && this.adapter.configInterface != null) {
			Handler handler = this.adapter.configInterface.getHandler();
			if (handler != null) {
				handler.post(new AdapterRunnable(this.adapter, target));
			}
		}
	}
}
