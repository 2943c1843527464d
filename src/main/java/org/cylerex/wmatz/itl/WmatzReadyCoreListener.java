/*
 * WmatzInterstitialCore implements this, logging adName and recording its adapter.
 */
package org.cylerex.wmatz.itl;

public interface WmatzReadyCoreListener {
	void onReadyed(String adName);
}
