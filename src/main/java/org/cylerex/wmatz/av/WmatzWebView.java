package org.cylerex.wmatz.av;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.controller.AdapterRegistry;
import org.cylerex.wmatz.util.WmatzUtilTool;

/**
 * The in-app browser: loads extra "link"; its first finished page completes the adapter registered
 * under extra "sendClickSingleton".
 */
public class WmatzWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String singletonFlag = getIntent().getStringExtra("sendClickSingleton");
		WebView webView = new WebView(this);
		WmatzUtilTool.hideZoomControls(webView.getSettings(), webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// removing the adapter makes this happen once
				WmatzAdapter adapter = AdapterRegistry.getAdapters().remove(singletonFlag);
				if (adapter != null) {
					adapter.onPageComplete();
				}
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("link"));
	}
}
