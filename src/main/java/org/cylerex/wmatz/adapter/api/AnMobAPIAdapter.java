package org.cylerex.wmatz.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigCenter;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.model.obj.Ration;
import org.cylerex.wmatz.util.HttpGet;
import org.cylerex.wmatz.util.L;
import org.cylerex.wmatz.util.TaskScheduler;

/**
 * AnMob API banner, type 39. The ad answer is JSON: {"status":"0","html":"<html>..</html>"}; status
 * "0" shows the html page in a WebView whose rich-media actions ApiEventListener handles.
 */
public class AnMobAPIAdapter extends WmatzAdapter {

	/** Ad request API **/
	static String adRequestUrlFormat = APIAdapter.SERVER_URL + "/anmob/ad?key=%s";

	/** The ad answer: status "0" is an ad, html its page. **/
	static final class Response {
		String status = "";
		String html = "";
	}

	WmatzConfigInterface configInterface;
	WmatzConfigCenter configCenter;
	Context context;
	/** Never null once requestAd has returned. **/
	Response response;
	WebView webView;
	private Activity activity;
	private Handler handler;

	public AnMobAPIAdapter(WmatzConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		adsMogoCoreListener = null;
		L.d("Wmatz SDK", "AnMob Finished");
	}

	@Override
	public void handle() {
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null)
			return;
		WeakReference<Activity> atyReference = configInterface.getActivityReference();
		if (atyReference == null)
			return;
		activity = atyReference.get();
		if (activity == null)
			return;
		context = activity;
		configCenter = configInterface.getWmatzConfigCenter();
		if (configCenter == null)
			return;
		handler = configInterface.getHandler();
		TaskScheduler scheduler = configInterface.getScheduler();
		if (handler == null || scheduler == null)
			return;

		startTimer();
		// A true result means the request was not scheduled.
		if (scheduler.schedule(new PostAdRunnable(this, getRation()), 0, TimeUnit.SECONDS)) {
			sendResult(false, null);
		}
	}

	/**
	 * Runs on the scheduler. Gets and parses the ad; a failed request or a status other than "0"
	 * reports failure.
	 */
	void requestAd(String key) {
		response = new Response();
		String json = HttpGet.get(String.format(adRequestUrlFormat, key));
		if (json != null) {
			try {
				JSONObject object = new JSONObject(json);
				response.status = object.optString("status");
				response.html = object.optString("html");
			} catch (JSONException e) {
				L.e("Wmatz SDK", "AnMob bad ad json", e);
			}
		}
		if (!response.status.equals("0")) {
			L.e("Wmatz SDK", "AnMob no ad, status:" + response.status);
			sendResult(false, null);
		}
	}

	/** On the main thread: loads the ad page; success is reported when it has finished. **/
	void showAd() {
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		new ApiEventListener(this, context, webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				sendResult(true, view);
			}
		});
		webView.loadDataWithBaseURL(null, response.html, "text/html", "UTF-8", null);
	}

	@Override
	public void requestTimeOut() {
		L.e("Wmatz SDK", "AnMob time out");
		sendResult(false, webView);
	}

	/** Counts the click in the core. **/
	public void reportClick() {
		WmatzCore core = adsMogoCoreReference.get();
		if (core != null)
			core.countClick(getRation());
	}

	/** The in-app browser finished the ad's link. **/
	@Override
	public void onPageComplete() {
		reportClick();
	}

	/** Reports once, on the main thread, and not after the activity finishes. **/
	private void sendResult(final boolean success, final ViewGroup view) {
		shoutdownTimer();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing() || adsMogoCoreListener == null)
					return;
				if (success) {
					adsMogoCoreListener.requestAdSuccess(view, NETWORK_TYPE_ADMORE);
				} else {
					adsMogoCoreListener.requestAdFail(view);
				}
				adsMogoCoreListener = null;
			}
		});
	}
}
