/*
 * Registers Banner in custom slot 1 and Interstitial in slot 3, then serves a config whose rations
 * carry an APPID-1 key. Each ration's key decides how the adapter answers, and the static calls
 * list records the adapters' callbacks in order so a test can assert the sequence. waitFor runs
 * the main looper until a view lands in the box or the interstitial reports ready.
 */
package org.cylerex.wmatz.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.cylerex.wmatz.AdServerTest;
import org.cylerex.wmatz.TestSupport;
import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.itl.WmatzInterstitialCore;
import org.cylerex.wmatz.model.obj.Ration;
import org.junit.Before;
import org.junit.Test;

/** An app's custom event adapters, registered for their slots and run by the cores. */
public class CustomEventPlatformTest extends AdServerTest {
	/**
	 * Static so the adapter instances the core creates can write to it; it outlives each test, so
	 * setUp clears it.
	 */
	static final List<String> calls = new ArrayList<String>();
	/**
	 * Set by the Interstitial constructor so a test can reach the adapter the core created.
	 */
	static Interstitial interstitial;

	/** Key {"APPID-1":"ok"} succeeds, "fail" fails, anything else never answers. */
	public static class Banner extends WmatzBannerCustomEventPlatformAdapter {
		public Banner(WmatzConfigInterface configInterface, Ration ration) {
			super(configInterface, ration);
		}

		@Override
		public void startRequestBannerAd() {
			calls.add("request " + getAPPID_1());
			// A key that is neither "ok" nor "fail" notifies nothing, so the core moves on only
			// after the ration's 300 ms timeout.
			if (getAPPID_1().equals("ok")) {
				addAdView(new RelativeLayout(getWmatzActivity()));
				notifyAdsmogoAdRequestAdSuccess();
			} else if (getAPPID_1().equals("fail")) {
				notifyAdsmogoAdRequestAdFail();
			}
		}

		@Override
		public void onFinishClearCache() {
			calls.add("clear " + getAPPID_1());
		}
	}

	public static class Interstitial extends WmatzInterstitialCustomEventPlatformAdapter {
		public Interstitial(WmatzConfigInterface configInterface, Ration ration) {
			super(configInterface, ration);
			interstitial = this;
		}

		@Override
		public void startRequestInterstitialAd() {
			// Reports ready at once, so showInterstitialAd can succeed as soon as the core has
			// requested.
			notifyAdsmogoAdReadyed();
		}

		@Override
		public void startShowInterstitialAd() {
			calls.add("show");
			notifyAdsmogoAdRequestAdSuccess();
		}

		@Override
		public void onFinishClearCache() {
		}
	}

	@Before
	public void setUp() throws Exception {
		// Both statics survive between tests and must be reset before each one.
		calls.clear();
		interstitial = null;
		// The tests rely on ration type 81 reaching Banner and type 83 reaching Interstitial.
		WmatzCore.setCustomEventPlatformAdapter(WmatzCustomEventPlatformEnum.WmatzCustomEventPlatform_1, Banner.class);
		WmatzCore.setCustomEventPlatformAdapter(WmatzCustomEventPlatformEnum.WmatzCustomEventPlatform_3, Interstitial.class);
	}

	private void serveRations(String... keys) throws Exception {
		StringBuilder rations = new StringBuilder();
		for (String key : keys) {
			// serveRations("ok") gives
			// {"type":81,"name":"custom","timeout":300,"key":"{\"APPID-1\":\"ok\"}"}: the key is
			// itself JSON, escaped inside a string; a key starting with "3" gets type 83.
			rations.append(rations.length() == 0 ? "" : ",").append("{\"type\":").append(key.startsWith("3") ? 83 : 81)
					.append(",\"name\":\"custom\",\"timeout\":300,\"key\":\"{\\\"APPID-1\\\":\\\"")
					.append(key).append("\\\"}\"}");
		}
		TestSupport.write(dir.getRoot(), "config.mh", "{\"extra\":{\"timestamp\":\"1\"},\"rations\":[" + rations + "]}");
	}

	@Test
	public void failingAndSilentRationsPassOnToTheOneThatShows() throws Exception {
		serveRations("fail", "silent", "ok");
		new WmatzCore(activity, box, "custom-banner", 2).start();
		TestSupport.waitFor(() -> box.getChildCount() > 0);
		// Each failing or silent ration is cleared before the next is requested; the silent one is
		// left only after its timeout.
		assertEquals("[request fail, clear fail, request silent, clear silent, request ok]", calls.toString());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getChildAt(0).getLayoutParams();
		// The shown banner is centred in the box.
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
	}

	@Test
	public void interstitialIsReadyShownClickedAndClosed() throws Exception {
		serveRations("3");
		List<String> closed = new ArrayList<String>();
		WmatzInterstitialCore core = new WmatzInterstitialCore(activity, "custom-interstitial") {
			@Override
			public void onInterstitialCloseed() {
				closed.add("closed");
			}
		};
		// Before start no adapter has reported ready, so showing fails.
		assertFalse(core.showInterstitialAd());
		core.start();
		TestSupport.waitFor(() -> interstitial != null && interstitial.isReadyed());
		assertTrue(core.showInterstitialAd());
		assertEquals("[show]", calls.toString());
		// Showing uses up readiness, so a second showInterstitialAd would return false.
		assertFalse(interstitial.isReadyed());
		interstitial.notifyAdsmogoAdClicked();
		// A click reported by the adapter is counted by its core.
		assertEquals(1, core.getAdsCount().getClickCount());
		// The override replaces the core's onInterstitialCloseed, so here the close is seen only
		// through the list.
		interstitial.notifyAdsmogoAdCloseed();
		assertEquals("[closed]", closed.toString());
	}

	@Test
	public void interstitialClosesItselfAfterItsTimeout() throws Exception {
		serveRations("3");
		List<String> closed = new ArrayList<String>();
		WmatzInterstitialCore core = new WmatzInterstitialCore(activity, "custom-auto-close") {
			@Override
			public void onInterstitialCloseed() {
				closed.add("closed");
			}
		};
		core.start();
		TestSupport.waitFor(() -> interstitial != null && interstitial.isReadyed());
		core.showInterstitialAd();
		// Runs the close task directly rather than waiting for its delay; it must still reach
		// onInterstitialCloseed.
		new CloseTimeoutTask(interstitial).run();
		assertEquals("[closed]", closed.toString());
	}
}
