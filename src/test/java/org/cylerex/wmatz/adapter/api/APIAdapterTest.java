/*
 * Each test writes config.mh with two type-66 rations (key, then key + "-next") and an optional
 * ad.mh answer, then starts a banner core. It finds the APIAdapter in the shared adapter list,
 * reports its page finished by hand, and checks the box, the started intents, the test server's
 * request log and the core's click count.
 */
package org.cylerex.wmatz.adapter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;

import org.cylerex.wmatz.AdServerTest;
import org.cylerex.wmatz.TestSupport;
import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.av.WmatzWebView;
import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.controller.service.UpdateService;
import org.cylerex.wmatz.util.WmatzScreenCalc;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The cloud API banner (type 66) and its click, run by the core against the ad-server stand-in. */
public class APIAdapterTest extends AdServerTest {
	static final String LINK = "http://land.test/p";
	/**
	 * Left open after link_type so each test appends its value and the closing brace: AD + "1}"
	 * opens the browser, AD + "2}" starts a download.
	 */
	static final String AD = "{\"sessionid\":\"s9\",\"sid\":\"7\",\"ad_img\":\"http://img.test/a.png\",\"link_url\":\""
			+ LINK + "\",\"apk\":\"http://land.test/a.apk\",\"ad_type\":1,\"link_type\":";

	/** Starts a banner core whose rations are type 66 with key, then with key + "-next". */
	WmatzCore start(String key, String ad) throws Exception {
		// For key "show" this yields rations with keys "show" and "show-next".
		String ration = "{\"type\":66,\"name\":\"api\",\"timeout\":5000,\"key\":\"" + key;
		TestSupport.write(dir.getRoot(), "config.mh", "{\"extra\":{\"timestamp\":\"1\"},\"rations\":["
				+ ration + "\"}," + ration + "-next\"}]}");
		// Deleting first lets a null ad test the case with no ad.mh file at all.
		new File(dir.getRoot(), "ad.mh").delete();
		if (ad != null) {
			TestSupport.write(dir.getRoot(), "ad.mh", ad);
		}
		// A distinct app id per test keeps the static configCache, keyed by app id, ad type and
		// country, from handing one test another test's config.
		WmatzCore core = new WmatzCore(activity, box, "api-" + key, 2);
		core.start();
		return core;
	}

	/** Waits for the banner of the ration with key and reports its page finished. */
	WebView shown(String key) {
		APIAdapter[] adapter = new APIAdapter[1];
		TestSupport.waitFor(() -> {
			// mogoAdapterList is static and shared, so the adapter is picked out by its ration
			// key.
			for (Object o : WmatzAdapter.mogoAdapterList) {
				if (o instanceof APIAdapter && ((APIAdapter) o).getRation().key.equals(key)) {
					adapter[0] = (APIAdapter) o;
				}
			}
			return adapter[0] != null && adapter[0].webView != null;
		});
		WebView banner = adapter[0].webView;
		// Robolectric loads no page, so the test reports the banner's page finished itself; the
		// banner is then expected in the box.
		shadowOf(banner).getWebViewClient().onPageFinished(banner, null);
		TestSupport.waitFor(() -> box.getChildCount() > 0);
		return banner;
	}

	@Test
	public void showsBannerAndTapOpensBrowserWhosePageCountsTheClickWithOneEvent() throws Exception {
		WmatzCore core = start("show", AD + "1}");
		WebView banner = shown("show");
		assertSame(banner, box.getChildAt(0));
		assertEquals(1, box.getChildCount());
		double density = WmatzScreenCalc.getDensity(activity);
		// The banner is sized 320×50 dp, converted with the activity's density.
		assertEquals(WmatzScreenCalc.convertToScreenPixels(320, density), banner.getLayoutParams().width);
		assertEquals(WmatzScreenCalc.convertToScreenPixels(50, density), banner.getLayoutParams().height);
		assertEquals(1, requests("/ad.mh?appid=show&width=320&height=50&"));
		assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data
				.contains("<a href=\"" + LINK + "\"><img src=\"http://img.test/a.png\""));
		// The banner page runs with JavaScript off.
		assertFalse(banner.getSettings().getJavaScriptEnabled());

		for (int tap = 1; tap <= 2; tap++) {
			// True means the adapter handled the tap itself instead of letting the banner
			// navigate.
			assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, LINK));
			Intent open = shadowOf(activity).getNextStartedActivity();
			assertEquals(WmatzWebView.class.getName(), open.getComponent().getClassName());
			WmatzWebView browser = Robolectric.buildActivity(WmatzWebView.class, open).setup().get();
			WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(LINK, shadowOf(page).getLastLoadedUrl());
			// Before the landing page finishes, this tap's click is not counted yet: 0 on tap 1, 1
			// on tap 2.
			assertEquals(tap - 1, core.getAdsCount().getClickCount());
			shadowOf(page).getWebViewClient().onPageFinished(page, LINK);
			// Finishing the same page twice still counts the click once.
			shadowOf(page).getWebViewClient().onPageFinished(page, LINK);
			assertEquals(tap, core.getAdsCount().getClickCount());
		}
		// Waiting on an empty task queued on APIAdapter.scheduler lets earlier queued event
		// requests go out before they are counted.
		APIAdapter.scheduler.submit(() -> { }).get();
		// Two taps send a single click event, carrying the session id from the ad answer.
		assertEquals(1, requests("/Event.mh?type=2&appid=show&sessionid=s9"));
		assertEquals(1, requests("/Event.mh"));
	}

	@Test
	public void apkLinkStartsDownloadAndCountsTheClick() throws Exception {
		WmatzCore core = start("apk", AD + "2}");
		WebView banner = shown("apk");
		assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, LINK));
		Intent download = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://land.test/a.apk", download.getStringExtra("mogo_link"));
		// An APK link starts the download service and no activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// Unlike the browser case, the click is counted at the tap.
		assertEquals(1, core.getAdsCount().getClickCount());
	}

	@Test
	public void nonBannerTypeEmptyOrBadJsonAndNoAnswerFailToTheNextRation() throws Exception {
		// Four failures in turn: an ad_type that is not a banner, an empty body, invalid JSON, and
		// no ad.mh at all.
		String[] answers = { "{\"ad_type\":2,\"link_url\":\"" + LINK + "\"}", "", "not json", null };
		for (int i = 0; i < answers.length; i++) {
			start("fail" + i, answers[i]);
			String next = "appid=fail" + i + "-next&";
			// A request from the "-next" ration shows the core gave up on the failing one.
			TestSupport.waitFor(() -> requests(next) == 1);
			for (Object adapter : WmatzAdapter.mogoAdapterList) {
				// The failed adapter is not left in the shared adapter list.
				assertNotEquals("fail" + i, ((WmatzAdapter) adapter).getRation().key);
			}
		}
		assertEquals(0, box.getChildCount());
	}
}
