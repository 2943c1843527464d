/*
 * Runs type-44 and type-75 rations through WmatzCore banners and WmatzInterstitialCore, and checks
 * which keys pass on to the next ration, what gets shown, and which taps are counted. config turns
 * strings such as "44 key" into rations in config.mh, all with a 5000 ms timeout. shown returns
 * the ad view only once box holds one group with exactly one child, so waitFor can poll it.
 */
package org.cylerex.wmatz.adp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.guomob.android.GuomobAdView;

import org.cylerex.wmatz.AdServerTest;
import org.cylerex.wmatz.TestSupport;
import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.itl.WmatzInterstitialCore;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Baidu (44) and GuoMeng (75) rations run by the cores through the network SDK stand-ins.
 */
public class NetworkSdkAdapterTest extends AdServerTest {
	/**
	 * A JSON key carrying AppID and AppSEC, escaped so it can be embedded inside the config
	 * string.
	 */
	static final String BAIDU_KEY = "{\\\"AppID\\\":\\\"id1\\\",\\\"AppSEC\\\":\\\"sec1\\\"}";

	private void config(String... rations) throws Exception {
		StringBuilder s = new StringBuilder();
		for (String r : rations) {
			// The string is split at the first space only, so the key keeps the rest as written;
			// "75 " gives an empty key.
			String[] p = r.split(" ", 2);
			s.append(s.length() == 0 ? "" : ",").append("{\"type\":").append(p[0])
					.append(",\"name\":\"n\",\"key\":\"").append(p[1]).append("\",\"timeout\":5000}");
		}
		TestSupport.write(dir.getRoot(), "config.mh",
				"{\"extra\":{\"timestamp\":\"1\"},\"rations\":[" + s + "]}");
	}

	/** The one view in the container, holding the loaded ad. */
	private ViewGroup shown() {
		if (box.getChildCount() != 1)
			return null;
		ViewGroup v = (ViewGroup) box.getChildAt(0);
		return v.getChildCount() == 1 ? v : null;
	}

	@Test
	public void baiduBannerPassesBadKeysAndFailsOtherAdTypes() throws Exception {
		// Not JSON, then no AppID: each fails and the core runs the next ration.
		config("44 not-json", "44 {\\\"AppSEC\\\":\\\"s\\\"}", "44 " + BAIDU_KEY);
		// At display type 2 the rations run in order: not-JSON fails, the missing AppID fails, and
		// the third, valid key shows.
		WmatzCore core = new WmatzCore(activity, box, "sdk-baidu", 2);
		core.start();
		TestSupport.waitFor(() -> shown() != null);
		// performClick returns true only when a click listener ran, and that tap counts as one
		// click.
		assertTrue(shown().getChildAt(0).performClick());
		assertEquals(1, core.getAdsCount().getClickCount());

		config("44 " + BAIDU_KEY);
		final boolean[] failed = new boolean[1];
		RelativeLayout other = new RelativeLayout(activity);
		// The same valid key at display type 6 fails, and the other container stays empty.
		new WmatzCore(activity, other, "sdk-baidu6", 6) {
			@Override
			public void requestAdFail(ViewGroup v) {
				failed[0] = true;
				super.requestAdFail(v);
			}
		}.start();
		TestSupport.waitFor(() -> failed[0]);
		assertEquals(0, other.getChildCount());
	}

	@Test
	public void guomengBannerPassesEmptyKey() throws Exception {
		// The empty key passes on, then g1 shows a GuomobAdView.
		config("75 ", "75 g1");
		new WmatzCore(activity, box, "sdk-guomeng", 2).start();
		TestSupport.waitFor(() -> shown() != null);
		assertTrue(shown() instanceof GuomobAdView);
	}

	@Test
	public void interstitialsLoadShowCountClicksAndClose() throws Exception {
		for (String ration : new String[] { "44 " + BAIDU_KEY, "75 g1" }) {
			config(ration);
			final boolean[] seen = new boolean[2];
			// The app id is sdk-itl44 or sdk-itl75, taken from the ration's first two characters,
			// so each pass gets its own core.
			WmatzInterstitialCore core = new WmatzInterstitialCore(activity, "sdk-itl" + ration.substring(0, 2)) {
				@Override
				public void onReadyed(String name) {
					super.onReadyed(name);
					seen[0] = true;
				}

				@Override
				public void onInterstitialCloseed() {
					super.onInterstitialCloseed();
					seen[1] = true;
				}
			};
			core.start();
			TestSupport.waitFor(() -> seen[0]);
			// showInterstitialAd returns true once onReadyed has run.
			assertTrue(core.showInterstitialAd());
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
			TestSupport.waitFor(() -> true);
			// Only the Baidu ad reports a tap.
			assertEquals(ration.startsWith("44") ? 1 : 0, core.getAdsCount().getClickCount());
			assertFalse(seen[1]);
			// Dismissing the dialog is what brings onInterstitialCloseed.
			d.dismiss();
			TestSupport.waitFor(() -> seen[1]);
		}
	}
}
