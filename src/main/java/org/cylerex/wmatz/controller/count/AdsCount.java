package org.cylerex.wmatz.controller.count;

import org.cylerex.wmatz.model.obj.Ration;

/**
 * The clicks that a core counted.
 */
public class AdsCount {
	private int clickCount;

	public synchronized void addClick(Ration ration) {
		clickCount++;
	}

	public synchronized int getClickCount() {
		return clickCount;
	}
}
