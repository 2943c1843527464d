/*
 * Plain stand-in for the Baidu network SDK (an app supplies the real one): not the network's code.
 */
package com.baidu.mobads;

public interface InterstitialAdListener {
	void onAdReady();

	void onAdPresent();

	void onAdClick(InterstitialAd ad);

	void onAdDismissed();

	void onAdFailed(String msg);
}
