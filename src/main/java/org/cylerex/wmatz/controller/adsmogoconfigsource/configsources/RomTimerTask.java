/*
 * Runs once after RomConfigSource's one-second delay; it clears the splash flag and cancels that
 * source's timer.
 */
package org.cylerex.wmatz.controller.adsmogoconfigsource.configsources;

import java.util.TimerTask;

import org.cylerex.wmatz.util.WmatzUtil;

final class RomTimerTask extends TimerTask {
	private RomConfigSource romSource;
	RomTimerTask(RomConfigSource s) {
		romSource = s;
	}
	@Override
	public final void run() {
		WmatzUtil.splashTimerRunning = false;
		romSource.timer.cancel();
		
	}

}
