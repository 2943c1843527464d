package org.cylerex.wmatz.adapter.api;

final class AdapterRunnable implements Runnable {
	private AnMobAPIAdapter adapter;

	/**
	 * The owner argument is not stored, and run calls showAd only on adapter.
	 */
	public AdapterRunnable(AnMobAPIAdapter owner, AnMobAPIAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		this.adapter.showAd();
	}
}
