package org.cylerex.wmatz.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.itl.WmatzInterstitialCore;

/**
 * An app's Activity: a banner in its container, and an interstitial shown as soon as it is ready.
 */
public class ExampleActivity extends Activity {
	static final String APP_ID = "wmatz-example";
	RelativeLayout container;
	boolean interstitialShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new RelativeLayout(this);
		setContentView(container);
		new WmatzCore(this, container, APP_ID, 2).start();
		new WmatzInterstitialCore(this, APP_ID) {
			@Override
			public void onReadyed(String adName) {
				super.onReadyed(adName);
				interstitialShown = showInterstitialAd();
			}
		}.start();
	}
}
