/*
 * WmatzInterstitialCore implements this, forgetting its ready adapter on close.
 */
package org.cylerex.wmatz.itl;

public interface WmatzInterstitialCloseedListener {
	void onInterstitialCloseed();
}
