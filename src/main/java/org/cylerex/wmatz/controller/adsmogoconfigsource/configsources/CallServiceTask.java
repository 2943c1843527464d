/*
 * Runnable that refreshes the given RomConfigSource's next source, if one is set, so the chain
 * goes on after a local-storage hit.
 */
package org.cylerex.wmatz.controller.adsmogoconfigsource.configsources;

import org.cylerex.wmatz.util.L;

final class CallServiceTask implements Runnable {
	private RomConfigSource romSource;

	public CallServiceTask(RomConfigSource s) {
		romSource = s;
	}

	@Override
	public final void run() {
		L.i("AdsMOGO SDK", "Runnable call service");
		if (romSource.nextSource != null) {
			romSource.nextSource.refreshConfig();
		}
	}
}
