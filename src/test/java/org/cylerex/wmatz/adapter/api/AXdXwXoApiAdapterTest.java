/*
 * Drives WmatzCore banner cores over type-33 and type-60 rations, and checks what the adapters
 * fetch, show, ping and count. start writes config.mh and the adwo/ad answer under the test
 * folder. It then builds a core whose prepareAdapter override records each adapter in order, so
 * adapters.get(0) is always the first ration's adapter. got searches the server's request log by
 * suffix, and adwoView waits until that first adapter has built its WebView. Calling start again
 * replaces core and empties adapters, while the server's log keeps growing across starts.
 */
package org.cylerex.wmatz.adapter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cylerex.wmatz.AdServerTest;
import org.cylerex.wmatz.TestSupport;
import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.controller.service.UpdateService;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Type 33 and type 60 rations run by the banner core against the ad-server stand-in. */
public class AXdXwXoApiAdapterTest extends AdServerTest {
	/**
	 * The ad answer has one page URL, two show beacons and two click URLs. The first test expects
	 * b1 and b2 once the page shows, and c1 and c2 only after a tap.
	 */
	static final String AD = "{\"adurl\":\"http://ads/page\",\"showbeaconurl\":[\"http://ads/b1\",\"http://ads/b2\"],"
			+ "\"clickurl\":[\"http://ads/c1\",\"http://ads/c2\"]}";

	private WmatzCore core;
	private final List<WmatzAdapter> adapters = new ArrayList<WmatzAdapter>();

	/** Starts a banner core on rations "type timeout ..." and the type-33 answer adwo (none if null). */
	private void start(String appid, String adwo, int... rations) throws Exception {
		// Rations come in pairs of type and timeout. For start(x, y, 33, 300, 60, 5000) the loop
		// builds two entries: type 33 with timeout 300, and type 60 with timeout 5000.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rations.length; i += 2)
			s.append(i == 0 ? "" : ",").append("{\"type\":").append(rations[i])
					.append(",\"name\":\"n\",\"key\":\"k\",\"timeout\":").append(rations[i + 1]).append("}");
		TestSupport.write(dir.getRoot(), "config.mh", "{\"extra\":{\"timestamp\":\"1\"},\"rations\":[" + s + "]}");
		// The earlier answer is deleted first, so a null adwo leaves no file at all and the
		// type-33 request finds nothing, which the adwo-404 case relies on.
		new File(dir.getRoot(), "adwo/ad").delete();
		if (adwo != null)
			TestSupport.write(dir.getRoot(), "adwo/ad", adwo);
		// The list is cleared before the new core starts, so the indexes count from this core's
		// first adapter.
		adapters.clear();
		// The anonymous subclass records each adapter the core prepares, so the tests can reach
		// that adapter's fields.
		core = new WmatzCore(activity, box, appid, 2) {
			@Override
			protected void prepareAdapter(WmatzAdapter adapter) {
				adapters.add(adapter);
			}
		};
		core.start();
	}

	private boolean got(String end) {
		// The loop runs over a copy, so requests the server appends meanwhile don't disturb it.
		for (String r : new ArrayList<String>(server.requests))
			if (r.endsWith(end))
				return true;
		return false;
	}

	private WebView adwoView() {
		// The webView field stays null until the adapter has a page URL to load, so the helper
		// polls for it.
		TestSupport.waitFor(() -> !adapters.isEmpty() && ((AXdXwXoApiAdapter) adapters.get(0)).webView != null);
		return ((AXdXwXoApiAdapter) adapters.get(0)).webView;
	}

	@Test
	public void adwoShowsOnPageFinishedPingsBeaconsAndCountsTouches() throws Exception {
		// One type-33 ration with a 5000 ms timeout.
		start("adwo-show", AD, 33, 5000);
		WebView web = adwoView();
		assertTrue(got("/adwo/ad?key=k"));
		assertEquals("http://ads/page", shadowOf(web).getLastLoadedUrl());
		// The view is not added to box before the page reports that it has finished.
		assertEquals(0, box.getChildCount());
		// Robolectric loads no page, so the test calls onPageFinished itself. This call is what
		// puts the view in box and sends both beacons.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://ads/page");
		TestSupport.waitFor(() -> box.getChildCount() == 1 && got("/b1") && got("/b2"));
		assertEquals(web, box.getChildAt(0));
		assertTrue(!got("/c1") && !got("/c2"));

		// A down then an up count as one click: both click URLs are requested and the core's click
		// count goes to 1.
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		TestSupport.waitFor(() -> got("/c1") && got("/c2"));
		assertEquals(1, core.getAdsCount().getClickCount());
	}

	@Test
	public void adwoEmptyUrlFailedRequestAndTimeoutPassOnOnce() throws Exception {
		// An empty adurl makes the type-33 adapter pass on without building a WebView. The core
		// then prepares the type-60 adapter, and adapters reaches 2.
		start("adwo-empty", "{\"adurl\":\"\"}", 33, 5000, 60, 5000);
		TestSupport.waitFor(() -> adapters.size() == 2);
		assertNull(((AXdXwXoApiAdapter) adapters.get(0)).webView);

		// With no answer file the type-33 request fails, and again the next ration runs.
		start("adwo-404", null, 33, 5000, 60, 5000);
		TestSupport.waitFor(() -> adapters.size() == 2);

		// With a 300 ms timeout the core moves on to type 60 while the page is still unfinished.
		start("adwo-timeout", AD, 33, 300, 60, 5000);
		WebView web = adwoView();
		TestSupport.waitFor(() -> adapters.size() == 2);
		// a page finishing after the timeout reports nothing more; each core's type-60 request is served
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://ads/page");
		// There are three type-60 requests, one for each core started in this test.
		TestSupport.waitFor(() -> got("/b2") && requests("/aduu/ad?") == 3);
		assertEquals(0, box.getChildCount());
		assertEquals(2, adapters.size());
	}

	@Test
	public void aduuShowsAndDownloadsOnlyAfterOk() throws Exception {
		// The ANDROID_ID set here is expected as androidid in the request, and as the uuid extra
		// of the download intent.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
		TestSupport.write(dir.getRoot(), "aduu/ad", "{\"page\":\"<a href=x.apk>ad</a>\",\"reqid\":\"r1\",\"adid\":\"a1\"}");
		start("aduu-show", null, 60, 5000);
		TestSupport.waitFor(() -> box.getChildCount() == 1);
		assertTrue(got("/aduu/ad?key=k&androidid=aid&mac=" + ((AXdXuXuAdapter) adapters.get(0)).uuids[1]));
		WebView web = (WebView) box.getChildAt(0);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// An ordinary link returns false, so it loads in the view and no dialog opens.
		assertTrue(!client.shouldOverrideUrlLoading(web, "http://ads/more"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// An x.apk link is taken over and opens a dialog. Until the user agrees, no service starts
		// and no click is counted.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://ads/x.apk"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals(0, core.getAdsCount().getClickCount());

		// OK starts UpdateService with the link, the ANDROID_ID, reqid and adid, and counts one
		// click.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> !dialog.isShowing());
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://ads/x.apk aid r1 a1", intent.getStringExtra("mogo_link") + " "
				+ intent.getStringExtra("uuid") + " " + intent.getStringExtra("reqid") + " "
				+ intent.getStringExtra("adid"));
		assertEquals(1, core.getAdsCount().getClickCount());
	}
}
