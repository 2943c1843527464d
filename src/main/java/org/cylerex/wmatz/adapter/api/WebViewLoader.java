/*
 * Runnable that builds the ad web view. With no context it does nothing. With no ad response or an
 * empty ad URL it logs and reports failure. Otherwise it creates a WebView with a
 * BeaconWebViewClient, enables JavaScript, loads the ad URL and attaches a click-counting touch
 * listener.
 */
package org.cylerex.wmatz.adapter.api;

import android.text.TextUtils;
import android.webkit.WebView;

import org.cylerex.wmatz.util.L;

final class WebViewLoader implements Runnable {

	final AXdXwXoApiAdapter adapter;

	WebViewLoader(AXdXwXoApiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		if (this.adapter.context != null) {
			if (this.adapter.adResponse == null) {
				L.e("AdsMOGO SDK", "axdxwxo fail : axdxwxo is null");
				this.adapter.sendResult(false, null);
				return;
			}
			String str = this.adapter.adResponse.getAdurl();
			if (TextUtils.isEmpty(str)) {
				L.e("AdsMOGO SDK", "axdxwxo fail : Adurl is null");
				this.adapter.sendResult(false, null);
				return;
			}
			this.adapter.webView = new WebView(this.adapter.context);
			// The client is set before loadUrl, so the finished page reports success and fires the
			// beacons.
			this.adapter.webView.setWebViewClient(new BeaconWebViewClient(adapter));
			this.adapter.webView.getSettings().setJavaScriptEnabled(true);
			this.adapter.webView.loadUrl(str);
			this.adapter.webView.getSettings().setDefaultTextEncodingName(
					"UTF-8");
			this.adapter.webView.setHorizontalScrollBarEnabled(false);
			this.adapter.webView
					.setVerticalScrollBarEnabled(false);
			// The listener reaches the adapter through this loader's adapter field.
			this.adapter.webView.setOnTouchListener(new WebTouchListener(this));
		}
	}
}
