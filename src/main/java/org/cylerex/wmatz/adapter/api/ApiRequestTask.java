/*
 * Runs on the scheduler and builds the cloud API ad request from the ration key and device facts.
 * It fetches the answer and lets APIAdapter.parseAd fill adapter.apiAd. For a banner it wraps the
 * image or text in a linked HTML page, which createBannerWebView loads on the main thread. Any
 * other ad type reports failure through notifyAdResult.
 */
package org.cylerex.wmatz.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.model.obj.Ration;
import org.cylerex.wmatz.util.GetUserInfo;
import org.cylerex.wmatz.util.HttpGet;
import org.cylerex.wmatz.util.L;

/**
 * Requests the cloud API ad on the core's scheduler, then builds its banner page on the main thread.
 */
final class ApiRequestTask implements Runnable {
	private final APIAdapter adapter;
	private final Ration ration;

	ApiRequestTask(APIAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	@Override
	public void run() {
		Activity activity = adapter.activity;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The arguments are positional and must match adRequestUrlFormat's placeholders one for
		// one. Empty strings fill blank fields. Screen width, height and density go in as plain
		// numbers, without encoding.
		String url = String.format(APIAdapter.adRequestUrlFormat,
				HttpGet.encode(ration.key), "320", "50", "", HttpGet.encode(GetUserInfo.getIDByMAC(activity)),
				HttpGet.encode(adapter.sdkVersion), "", "", HttpGet.encode(telephony.getNetworkOperator()),
				HttpGet.encode(Build.MANUFACTURER), HttpGet.encode(Build.MODEL), HttpGet.encode(Build.VERSION.RELEASE),
				metrics.widthPixels, metrics.heightPixels, HttpGet.encode(Locale.getDefault().getLanguage()),
				HttpGet.encode(APIAdapter.userAgent), "", "", "", metrics.density,
				HttpGet.encode(GetUserInfo.getPackageName(activity)), "",
				HttpGet.encode(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)));
		String json = HttpGet.get(url);
		// a null or bad answer is reported as failure by parseAd
		APIAdapter.parseAd(adapter, json);
		// parseAd leaves apiAd null on a null or bad answer and has already reported the failure,
		// so there is nothing left to do here.
		if (adapter.apiAd == null) {
			return;
		}
		try {
			// An absent "sessionid" gives an empty string through optString, and an unreadable
			// answer also falls back to an empty string.
			adapter.sessionId = new JSONObject(json).optString("sessionid");
		} catch (JSONException e) {
			adapter.sessionId = "";
		}
		if (adapter.apiAd.adType != WmatzAdapter.CUSTOM_TYPE_BANNER) {
			L.w("Wmatz SDK", "API ad type not supported: " + adapter.apiAd.adType);
			adapter.notifyAdResult(false, null);
			return;
		}
		// An image URL wins. With adImg "a.png" the page holds an img that fills it; an empty
		// adImg falls back to adText.
		String content = adapter.apiAd.adImg.length() > 0
				? "<img src=\"" + adapter.apiAd.adImg + "\" width=\"100%\" height=\"100%\"/>"
				: adapter.apiAd.adText;
		final String html = "<html><body style=\"margin:0\"><a href=\"" + adapter.apiAd.linkUrl + "\">"
				+ content + "</a></body></html>";
		// The WebView must be built on the main thread, so the page is posted to the core's
		// handler.
		adapter.configInterface.getHandler().post(new Runnable() {
			@Override
			public void run() {
				APIAdapter.createBannerWebView(adapter, html);
			}
		});
	}
}
