package org.cylerex.wmatz.adapter.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cylerex.wmatz.util.WmatzUtilTool;

/**
 * The cloud API banner's client: the finished page is the shown ad, a tapped link is the click.
 */
final class BannerWebViewClient extends WebViewClient {
	/** link_type of an ad whose link downloads its apk **/
	static final int LINK_TYPE_DOWNLOAD = 2;
	private final APIAdapter adapter;
	private boolean finished;

	BannerWebViewClient(APIAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!finished) {
			finished = true;
			adapter.notifyAdResult(true, view);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (adapter.apiAd.linkType == LINK_TYPE_DOWNLOAD) {
			WmatzUtilTool.downloadAPK(0, "", adapter.apiAd.apk, adapter.apiAd.adText, adapter.activity);
			adapter.reportClick();
		} else {
			APIAdapter.openInnerBrowser(adapter, adapter.activity, url);
		}
		return true;
	}
}
