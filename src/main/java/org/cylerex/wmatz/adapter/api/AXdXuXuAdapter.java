package org.cylerex.wmatz.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.model.obj.Ration;
import org.cylerex.wmatz.util.GetUserInfo;
import org.cylerex.wmatz.util.HttpGet;
import org.cylerex.wmatz.util.L;
import org.cylerex.wmatz.util.TaskScheduler;

/**
 * API banner, type 60: requests its ad page with the device's identifiers and shows it in a
 * WebView. A download started from the page is confirmed through AdapterHolder.
 */
public class AXdXuXuAdapter extends WmatzAdapter {

	/** Ad request: answers {"page":..,"reqid":..,"adid":..} **/
	static String adRequestUrlFormat = APIAdapter.SERVER_URL + "/aduu/ad?key=%s&androidid=%s&mac=%s";

	WmatzConfigInterface configInterface;
	Context context;
	WebView webView;
	/** the Android id and the MAC address **/
	String[] uuids;
	/** null until an ad has been read **/
	AdInfo adInfo;

	public AXdXuXuAdapter(WmatzConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		adsMogoCoreListener = null;
		L.d("Wmatz SDK", "axdxuxu finish");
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

		uuids = new String[] {
				Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
				GetUserInfo.getIDByMAC(context) };
		startTimer();
		// a true result means the request was not scheduled
		if (scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				requestAd(getRation().key);
			}
		}, 0, TimeUnit.SECONDS)) {
			sendResult(false, null);
		}
	}

	/**
	 * Reads the ad on the calling thread and shows its page on the main thread; no page reports
	 * failure.
	 */
	private void requestAd(String key) {
		String json = HttpGet.get(String.format(adRequestUrlFormat, key, uuids[0], uuids[1]));
		String page = null;
		if (json != null) {
			try {
				JSONObject object = new JSONObject(json);
				page = object.optString("page");
				adInfo = new AdInfo(object.optString("reqid"), object.optString("adid"));
			} catch (JSONException e) {
				L.e("Wmatz SDK", "axdxuxu answer not read", e);
			}
		}
		if (TextUtils.isEmpty(page)) {
			L.e("Wmatz SDK", "axdxuxu fail : no page");
			sendResult(false, null);
			return;
		}
		final String adPage = page;
		Handler handler = configInterface.getHandler();
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showAd(adPage);
				}
			});
		}
	}

	private void showAd(String page) {
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new AdapterHolder(this));
		webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
		sendResult(true, webView);
	}

	/**
	 * Reports the result once; success places the view in the container.
	 */
	private synchronized void sendResult(boolean success, ViewGroup view) {
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			if (success) {
				adsMogoCoreListener.requestAdSuccess(view, NETWORK_TYPE_ADUU);
			} else {
				adsMogoCoreListener.requestAdFail(view);
			}
			adsMogoCoreListener = null;
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("Wmatz SDK", "axdxuxu time out");
		sendResult(false, webView);
	}

	/**
	 * The user confirmed a download of the ad: counted as its click.
	 */
	void onDownloadConfirmed() {
		WmatzCore core = adsMogoCoreReference.get();
		if (core != null)
			core.countClick(getRation());
	}

	/** What the ad answer says of the ad **/
	static final class AdInfo {
		private final String reqid;
		private final String adid;

		AdInfo(String reqid, String adid) {
			this.reqid = reqid;
			this.adid = adid;
		}

		String getReqid() {
			return reqid;
		}

		String getAdid() {
			return adid;
		}
	}
}
