/*
 * Turns dp sizes into pixels using the activity's display density.
 */
package org.cylerex.wmatz.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class WmatzScreenCalc {

	private WmatzScreenCalc() {
	}

	public static double getDensity(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}

	/**
	 * Adding 0.5 before the cast rounds: 33 dp at density 1.5 gives 49.5 + 0.5 = 50 pixels.
	 */
	public static int convertToScreenPixels(int dp, double density) {
		return (int) (dp * density + 0.5);
	}
}
