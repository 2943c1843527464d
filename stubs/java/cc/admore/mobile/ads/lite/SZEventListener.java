/*
 * Stand-in for the ad network's SDK class: a plain stand-in that lets the AnMob adapter run, not the
 * network's code. It registers itself on the ad's WebView as the page's JavaScript bridge, named
 * "SZEvent"; the page calls SZEvent.dispatch(action, a, b, c) and the matching action method runs
 * on the main thread. The action methods do nothing here: the SDK's subclass acts.
 */
package cc.admore.mobile.ads.lite;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class SZEventListener {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SZEventListener(Context context, WebView webView) {
		webView.addJavascriptInterface(this, "SZEvent");
	}

	/** Called by the ad page (on the WebView's bridge thread). */
	@JavascriptInterface
	public void dispatch(final String action, final String a, final String b, final String c) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				switch (action) {
				case "downloadApp": downloadApp(a, b, c); break;
				case "launchApp": launchApp(a, b); break;
				case "launchWeiboApp": launchWeiboApp(Boolean.parseBoolean(a), b); break;
				case "makeCall": makeCall(a); break;
				case "openExternalBrowser": openExternalBrowser(a); break;
				case "openInnerBrowser": openInnerBrowser(a); break;
				case "sendMail": sendMail(a, b, c); break;
				case "sendSMS": sendSMS(a, b); break;
				default: break;
				}
			}
		});
	}

	/** Tells the network that the page's action was carried out; nothing to do in the stand-in. */
	public void completeAction() {
	}

	public void downloadApp(String downloadURL, String bundleID, String appID) {
	}

	public void launchApp(String appURL, String appStoreURL) {
	}

	public void launchWeiboApp(boolean isAppExist, String weiboWebPageURL) {
	}

	public void makeCall(String number) {
	}

	public void openExternalBrowser(String externalBrowserURL) {
	}

	public void openInnerBrowser(String innerBrowserURL) {
	}

	public void sendMail(String mailto, String subject, String body) {
	}

	public void sendSMS(String smsto, String smsBody) {
	}
}
