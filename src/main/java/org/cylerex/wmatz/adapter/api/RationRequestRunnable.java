/*
 * Runnable that asks the API adapter to request an ad with the ration's key, so the request can be
 * handed to a thread or an executor.
 */
package org.cylerex.wmatz.adapter.api;

import org.cylerex.wmatz.model.obj.Ration;

final class  RationRequestRunnable implements Runnable {
	private AXdXwXoApiAdapter adapter;
	private Ration ration;

	public RationRequestRunnable(AXdXwXoApiAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	@Override
	public final void run() {
		this.adapter.requestAd(this.ration.key);
	}
}
