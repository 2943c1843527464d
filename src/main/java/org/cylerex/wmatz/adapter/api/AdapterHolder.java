package org.cylerex.wmatz.adapter.api;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebViewClient of the type 60 ad page: a link to an APK is not loaded but asks the user
 * whether to download it, and OK hands it to UpdateClickListener. Other links load in the page.
 */
final class AdapterHolder extends WebViewClient {
	final AXdXuXuAdapter adapter;

	AdapterHolder(AXdXuXuAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.endsWith(".apk"))
			return false;
		new AlertDialog.Builder(adapter.context)
				.setTitle("Message")
				.setMessage("Are you sure you want to download?")
				.setPositiveButton("OK", new UpdateClickListener(this, url))
				.setNegativeButton("Cancel", null)
				.show();
		return true;
	}
}
