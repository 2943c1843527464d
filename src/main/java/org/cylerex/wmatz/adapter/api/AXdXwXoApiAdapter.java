package org.cylerex.wmatz.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.model.obj.Ration;
import org.cylerex.wmatz.util.HttpGet;
import org.cylerex.wmatz.util.L;
import org.cylerex.wmatz.util.TaskScheduler;

/**
 * API banner, type 33: loads the ad url of the ad answer in a WebView, pings its show beacons when
 * the page has finished and its click tracking urls on a touch.
 */
public class AXdXwXoApiAdapter extends WmatzAdapter {

	/** Ad request: answers {"adurl":..,"showbeaconurl":[..],"clickurl":[..]} **/
	static String adRequestUrlFormat = APIAdapter.SERVER_URL + "/adwo/ad?key=%s";

	WmatzConfigInterface configInterface;
	Context context;
	WebView webView;
	/** null until an answer has been read **/
	AdResponse adResponse;

	public AXdXwXoApiAdapter(WmatzConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		adsMogoCoreListener = null;
		L.d("Wmatz SDK", "axdxwxo finish");
	}

	@Override
	public void handle() {
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null)
			return;
		WeakReference<Activity> atyReference = configInterface.getActivityReference();
		if (atyReference == null)
			return;
		context = atyReference.get();
		if (context == null)
			return;
		if (configInterface.getWmatzConfigCenter() == null)
			return;
		TaskScheduler scheduler = configInterface.getScheduler();
		if (scheduler == null)
			return;

		startTimer();
		// a true result means the request was not scheduled
		if (scheduler.schedule(new RationRequestRunnable(this, getRation()), 0, TimeUnit.SECONDS)) {
			sendResult(false, null);
		}
	}

	/**
	 * Reads the ad answer on the calling thread, then builds the WebView on the main thread. A
	 * failed request or an unreadable answer leaves adResponse null, which WebViewLoader reports as
	 * failure.
	 */
	void requestAd(String key) {
		String json = HttpGet.get(String.format(adRequestUrlFormat, key));
		if (json != null) {
			try {
				JSONObject object = new JSONObject(json);
				adResponse = new AdResponse(object.optString("adurl"),
						toArray(object.optJSONArray("showbeaconurl")),
						toArray(object.optJSONArray("clickurl")));
			} catch (JSONException e) {
				L.e("Wmatz SDK", "axdxwxo answer not read", e);
			}
		}
		Handler handler = configInterface.getHandler();
		if (handler != null) {
			handler.post(new WebViewLoader(this));
		}
	}

	private static String[] toArray(JSONArray array) {
		if (array == null)
			return null;
		String[] strings = new String[array.length()];
		for (int i = 0; i < strings.length; i++)
			strings[i] = array.optString(i);
		return strings;
	}

	/**
	 * Reports the result once; success places the view in the container.
	 */
	synchronized void sendResult(boolean success, ViewGroup view) {
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			if (success) {
				adsMogoCoreListener.requestAdSuccess(view, NETWORK_TYPE_ADWO);
			} else {
				adsMogoCoreListener.requestAdFail(view);
			}
			adsMogoCoreListener = null;
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("Wmatz SDK", "axdxwxo time out");
		sendResult(false, webView);
	}

	/**
	 * Counts a click in the core and pings the click tracking urls.
	 */
	void countClick() {
		WmatzCore core = adsMogoCoreReference.get();
		if (core != null)
			core.countClick(getRation());
		String[] urls = adResponse.getClickurl();
		if (urls != null)
			new UrlTrackingThread(this, urls.length, urls).start();
	}

	/** GETs url and drops the answer **/
	static void pingUrl(String url) {
		HttpGet.get(url);
	}

	/** The ad answer **/
	static final class AdResponse {
		private final String adurl;
		private final String[] showbeaconurl;
		private final String[] clickurl;

		AdResponse(String adurl, String[] showbeaconurl, String[] clickurl) {
			this.adurl = adurl;
			this.showbeaconurl = showbeaconurl;
			this.clickurl = clickurl;
		}

		String getAdurl() {
			return adurl;
		}

		String[] getShowbeaconurl() {
			return showbeaconurl;
		}

		String[] getClickurl() {
			return clickurl;
		}
	}
}
