/*
 * Runnable that calls showAd on the adapter it was given, so the call can be posted to a handler.
 */
package org.cylerex.wmatz.adapter.api;

final class AdapterRunnable implements Runnable {
	private AnMobAPIAdapter adapter;

	public AdapterRunnable(AnMobAPIAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		this.adapter.showAd();
	}
}
