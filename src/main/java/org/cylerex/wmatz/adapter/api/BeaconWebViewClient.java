/*
 * Web view client for the API adapter's ad page: when a page finishes it reports success and, if
 * an ad response exists, starts a beacon thread.
 */
package org.cylerex.wmatz.adapter.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BeaconWebViewClient extends WebViewClient {
	final AXdXwXoApiAdapter adapter;

	BeaconWebViewClient(AXdXwXoApiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(
			final WebView view, String url) {
		return true;
	}

	@Override
	public final void onPageFinished(final WebView view, String url) {
		// Success is reported before the beacons are started, and before the superclass handles
		// the finished page.
		this.adapter.sendResult(true, view);
		if (this.adapter.adResponse != null) {
			new BeaconThread(this).start();
		}
		super.onPageFinished(view, url);
	}
}
