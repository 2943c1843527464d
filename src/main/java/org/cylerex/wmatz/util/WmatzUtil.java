package org.cylerex.wmatz.util;

public final class WmatzUtil {
	/** Whether a stored config was found for the current app id, ad type and country. */
	public static boolean romConfigFound = false;
	/** While true, a splash keeps fresh server config pending. */
	public static boolean splashTimerRunning = false;

	private WmatzUtil() {
	}
}
