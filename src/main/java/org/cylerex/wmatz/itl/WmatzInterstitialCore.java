package org.cylerex.wmatz.itl;

import android.app.Activity;

import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.util.L;

/**
 * The core for interstitials (ad type 128): its adapters report ready and closed to it, and
 * showInterstitialAd() shows the one that is ready.
 */
public class WmatzInterstitialCore extends WmatzCore
		implements WmatzReadyCoreListener, WmatzInterstitialCloseedListener {
	private WmatzAdapter readyAdapter;

	public WmatzInterstitialCore(Activity activity, String appid) {
		super(activity, null, appid, 128);
	}

	@Override
	protected void prepareAdapter(WmatzAdapter adapter) {
		adapter.setWmatzInterstitialCore(this);
		adapter.setWmatzReadyCoreListener(this);
		adapter.setWmatzInterstitialCloseedListener(this);
	}

	@Override
	public void onReadyed(String adName) {
		L.i("Wmatz SDK", "interstitial ready: " + adName);
		readyAdapter = adapter;
	}

	/**
	 * Shows the ready interstitial; returns false when none is ready.
	 */
	public boolean showInterstitialAd() {
		if (readyAdapter == null || !readyAdapter.isReadyed()) {
			return false;
		}
		readyAdapter.showInterstitialAd();
		return true;
	}

	@Override
	public void onInterstitialCloseed() {
		L.i("Wmatz SDK", "interstitial closed");
		readyAdapter = null;
	}
}
