/*
 * Runs a banner core whose only ration is type 39, and checks both the AnMobAPIAdapter's display
 * and each action its JavaScript listener offers. start writes config.mh and the anmob/ad answer,
 * keeps the adapter in anmob through prepareAdapter, and counts requestAdFail calls in fails,
 * asserting each call comes on the main looper. next runs pending main-looper work, checks the
 * core's click count, then takes the next started service or activity. In this way each action in
 * the test is followed by one next call that consumes its intent.
 */
package org.cylerex.wmatz.adapter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.cylerex.wmatz.AdServerTest;
import org.cylerex.wmatz.TestSupport;
import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.av.WmatzWebView;
import org.cylerex.wmatz.controller.AdapterRegistry;
import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.controller.service.UpdateService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The AnMob API banner (type 39) run by the core against the ad-server stand-in, and its actions. */
public class AnMobAPIAdapterTest extends AdServerTest {
	/**
	 * Set by prepareAdapter, and null until the core reaches the type-39 ration.
	 */
	AnMobAPIAdapter anmob;
	/**
	 * Counts requestAdFail calls. The failing test requires it to end at exactly 1.
	 */
	int fails;

	/** Starts a banner core whose one ration is type 39, the ad answering status. */
	WmatzCore start(String app, String status) throws Exception {
		TestSupport.write(dir.getRoot(), "config.mh", "{\"extra\":{\"timestamp\":\"1\"},\"rations\":"
				+ "[{\"type\":39,\"name\":\"anmob\",\"key\":\"k39\",\"timeout\":60000}]}");
		TestSupport.write(dir.getRoot(), "anmob/ad", "{\"status\":\"" + status + "\",\"html\":\"<html>ad</html>\"}");
		WmatzCore core = new WmatzCore(activity, box, app, 2) {
			@Override
			protected void prepareAdapter(WmatzAdapter a) {
				anmob = (AnMobAPIAdapter) a;
			}

			@Override
			public void requestAdFail(ViewGroup v) {
				// Failure must be reported on the main thread, not from the request task.
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				fails++;
			}
		};
		core.start();
		return core;
	}

	Intent next(boolean service, int clicks, WmatzCore core) {
		// Idling first lets intents and click counts posted to the main looper land before they
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(clicks, core.getAdsCount().getClickCount());
		ShadowActivity a = shadowOf(activity);
		return service ? a.getNextStartedService() : a.getNextStartedActivity();
	}

	@Test
	public void showsAdAndEachActionStartsItsIntentAndCountsTheClick() throws Exception {
		WmatzCore core = start("anmob-show", "0");
		TestSupport.waitFor(() -> anmob != null && anmob.webView != null);
		// The ad request is the second request the server sees. If the check fails, the message
		// shows the whole log.
		assertTrue(server.requests.toString(), server.requests.get(1).endsWith("/anmob/ad?key=k39"));
		// Robolectric loads no page: play the WebView's part.
		shadowOf(anmob.webView).getWebViewClient().onPageFinished(anmob.webView, null);
		TestSupport.waitFor(() -> box.getChildCount() == 1);
		assertSame(anmob.webView, box.getChildAt(0));
		// The html field is loaded as data with a base URL, not fetched as a URL.
		assertEquals("<html>ad</html>", shadowOf(anmob.webView).getLastLoadDataWithBaseURL().data);
		// The adapter registers its listener under the name SZEvent. The test calls it directly,
		// as page script would.
		ApiEventListener l = (ApiEventListener) shadowOf(anmob.webView).getJavascriptInterface("SZEvent");

		l.downloadApp("http://d.test/a.apk", "b", "i");
		// Each action adds one click: download, launch, weibo, call, browser, mail and SMS take
		// the count from 1 to 7.
		assertEquals("http://d.test/a.apk", next(true, 1, core).getStringExtra("mogo_link"));
		l.launchApp("app://x", "http://store.test");
		assertEquals("app://x", next(false, 2, core).getDataString());
		l.launchWeiboApp(false, "http://weibo.test");
		assertEquals("http://weibo.test", next(false, 3, core).getDataString());
		l.makeCall("123");
		assertEquals("tel:123", next(false, 4, core).getDataString());
		l.openExternalBrowser("http://e.test");
		assertEquals(Intent.ACTION_VIEW, next(false, 5, core).getAction());
		l.sendMail("m@x.test", "s", "b");
		assertEquals(Intent.ACTION_SEND, next(false, 6, core).getAction());
		l.sendSMS("5", "hi");
		assertEquals("smsto:5", next(false, 7, core).getDataString());
		l.openInnerBrowser("http://in.test");
		// Opening the inner browser starts WmatzWebView without counting, so the count stays at 7.
		// The sendClickSingleton extra names the registered adapter, and only its onPageComplete
		// brings the count to 8.
		Intent inner = next(false, 7, core);
		assertEquals(WmatzWebView.class.getName(), inner.getComponent().getClassName());
		AdapterRegistry.getAdapters().get(inner.getStringExtra("sendClickSingleton")).onPageComplete();
		next(false, 8, core);

		// With downloadIsShowDialog set, downloadApp asks before starting anything.
		core.getWmatzConfigCenter().adsMogoConfigDataList.getCurConfigData().getExtra().downloadIsShowDialog = true;
		l.downloadApp("http://d.test/b.apk", "b", "i");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel closes the dialog, starts no service and leaves the click count at 8.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNull(next(true, 8, core));
		assertFalse(dialog.isShowing());
		l.downloadApp("http://d.test/c.apk", "b", "i");
		// OK starts UpdateService titled APK and raises the count to 9.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent download = next(true, 9, core);
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals("APK", download.getStringExtra("mogo_title"));
		assertEquals("http://d.test/c.apk", download.getStringExtra("mogo_link"));
		assertEquals(0, fails);
	}

	@Test
	public void statusOtherThanZeroReportsFailureOnce() throws Exception {
		// Status 1, or any value other than 0, makes the adapter report failure instead of
		// building a view.
		WmatzCore core = start("anmob-fail", "1");
		TestSupport.waitFor(() -> fails > 0);
		// the request task has ended: what it posted runs now
		TestSupport.drain(core.getScheduler());
		// Draining and idling run everything still queued, so fails staying at 1 shows the failure
		// is reported only once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fails);
		assertNull(anmob.webView);
		assertEquals(0, box.getChildCount());
	}
}
