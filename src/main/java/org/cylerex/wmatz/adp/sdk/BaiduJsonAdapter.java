/*
 * Adapter that runs a banner or interstitial ad through the Baidu ads SDK. handle gets the config
 * interface, activity and config center from weak references. It reads AppID and AppSEC from the
 * ration key's JSON and registers them for the ad type. Type 2 then adds a centered AdService
 * banner container and type 128 loads an InterstitialAd; any other type fails. SDK callbacks end
 * in sendResult, sendReadyed or sendCloseed, and each of these stops the timer and clears its
 * listener once it has been used.
 */
package org.cylerex.wmatz.adp.sdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdService;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigCenter;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.itl.WmatzInterstitialCore;
import org.cylerex.wmatz.model.obj.Extra;
import org.cylerex.wmatz.model.obj.Ration;
import org.cylerex.wmatz.util.L;

public class BaiduJsonAdapter extends WmatzAdapter implements AdViewListener {
	private WmatzConfigInterface adsMogoConfigInterface;
	private WmatzConfigCenter configCenter;
	private RelativeLayout adViewrelativeLayout;
	/**
	 * Set in onAdReady and cleared in finish.
	 */
	AdView adView;
	Extra extra;
	private Activity activity;
	private InterstitialAd interAd;
	/**
	 * Taken from the config interface in handle; interstitial click and ready callbacks post to it
	 * and are dropped when it is null.
	 */
	private Handler handler;

	public BaiduJsonAdapter(WmatzConfigInterface configInterface, Ration ration)
			throws JSONException {
		super(configInterface, ration);
	}

	@Override
	public Ration click() {
		// No ration is returned on click; banner clicks are counted in onAdClick instead.
		return null;
	}

	@Override
	public void finish() {
		adView = null;
		L.d("AdsMOGO SDK", "BaiDu Finished");
	}

	@Override
	public void handle() {
		// Each lookup below returns without reporting a result or starting a timer when its
		// reference is gone.
		this.adsMogoConfigInterface = adsMogoConfigInterfaceReference
				.get();
		if (this.adsMogoConfigInterface == null)
			return;
		WeakReference<Activity> atyReference = this.adsMogoConfigInterface
				.getActivityReference();
		if (atyReference == null)
			return;
		this.activity = atyReference.get();
		if (this.activity == null)
			return;

		this.configCenter = this.adsMogoConfigInterface
				.getWmatzConfigCenter();
		if (this.configCenter == null)
			return;

		try {
			handler = adsMogoConfigInterface.getHandler();
			// The key must be a JSON object such as {"AppID":"a","AppSEC":"b"}; a missing field
			// throws JSONException, which is reported as a failure below.
			JSONObject jobj = new JSONObject(getRation().key);
			String appID = jobj.getString("AppID");
			String appSec = jobj.getString("AppSEC");
			// An empty id or secret ends handle with no result reported and no timer running.
			if (TextUtils.isEmpty(appSec) || TextUtils.isEmpty(appID))
				return;
			// Credentials go to the SDK class that will be used, AdView for type 2 and
			// InterstitialAd for type 128.
			if (configCenter.getAdType() == 2) {

				AdView.setAppSec(activity, appSec);
				AdView.setAppSid(activity, appID);
			} else if (configCenter.getAdType() == 128) {
				InterstitialAd.setAppSec(activity, appSec);
				InterstitialAd.setAppSid(activity, appID);
			} else {
				L.e("AdsMOGO SDK", "nonsupport type");
				this.sendResult(false, null);
				return;
			}

			AdService.setChannelId("YOUR_CHANNEL_ID");
		} catch (JSONException e1) {
			L.e("AdsMOGO SDK", "get Bidu key fail", e1);
			// The container is created only in the banner branch below, so it is null here unless
			// handle ran before.
			this.sendResult(false, adViewrelativeLayout);
			return;
		}
		try {
			if (configCenter.getAdType() == 2) {
				// The timer starts before the SDK call, so it covers the whole banner load.
				this.startTimer();

				this.adViewrelativeLayout = new RelativeLayout(activity);
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				// Passing this makes the SDK report to this adapter's AdViewListener methods,
				// onAdReady and onAdFailed.
				new AdService(activity,
						this.adViewrelativeLayout, rllp, this);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				// The core gets the container, not the SDK's own view, both here and in every
				// banner result.
				this.adsMogoConfigInterface.addMogoView(adViewrelativeLayout,
						layoutParams);
				extra = this.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();

			} else if (configCenter.getAdType() == 128) {
				try {
					// If the full-screen timer throws, the plain timer is used instead.
					startFullTimer();
				} catch (Exception e) {
					startTimer();
				}
				interAd = new InterstitialAd(activity);
				// The listener is set before loadAd, so no load callback is missed.
				interAd.setListener(new InterstitialAdListener() {

					@Override
					public void onAdClick(InterstitialAd ad) {
						L.i("AdsMOGO SDK", "baidu InterstitialAd onAdClick");
						// Click counting runs on the handler's thread; with no handler, the
						// interstitial click is not counted.
						if (handler != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {

									if (adsMogoInterstitialCoreReference != null) {
										WmatzInterstitialCore core = adsMogoInterstitialCoreReference
												.get();
										if (core != null)
											core.countClick(getRation());
									}
								}
							});
						}
					}

					@Override
					public void onAdDismissed() {
						L.i("AdsMOGO SDK", "baidu InterstitialAd onAdDismissed");
						// Dismissal goes only to the close listener and does not reach the request
						// listener.
						sendCloseed();
					}

					@Override
					public void onAdFailed(String msg) {
						L.e("AdsMOGO SDK", "baidu InterstitialAd onAdFailed :" + msg);
						sendResult(false, null);
					}

					@Override
					public void onAdPresent() {
						L.d_developer("AdsMOGO SDK", "baidu InterstitialAd onAdPresent");

					}

					@Override
					public void onAdReady() {
						L.i("AdsMOGO SDK", "baidu InterstitialAd onAdReady");
						if (handler != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									sendReadyed();
								}
							});
						}
					}
				});

				interAd.loadAd();
			} else {
				L.e("AdsMOGO SDK", "nonsupport type");
				this.sendResult(false, null);
			}

		} catch (Exception e) {
			L.e("AdsMOGO SDK", "Bidu fail");
			this.sendResult(false, null);
		}

	}

	/**
	 * Stops the timer, then reports to the core listener only while the activity is alive. The
	 * listener is cleared after one report, so later calls are ignored: after onAdReady succeeds,
	 * a requestTimeOut finds the listener null. If the activity is finishing, the listener is
	 * kept.
	 */
	private void sendResult(boolean success, ViewGroup viewGroup) {
		shoutdownTimer();
		if (activity == null || activity.isFinishing())
			return;
		if (adsMogoCoreListener != null) {

			if (!success) {
				adsMogoCoreListener.requestAdFail(viewGroup);
			} else {
				adsMogoCoreListener.requestAdSuccess(viewGroup, NETWORK_TYPE_BAIDU);
			}

			adsMogoCoreListener = null;
		}
	}

	/**
	 * Stops the timer and notifies the close listener once, then clears it; a finishing activity
	 * skips both steps.
	 */
	private void sendCloseed() {
		shoutdownTimer();
		if (activity == null || activity.isFinishing())
			return;

		if (adsMogoInterstitialCloseedListener != null) {
			adsMogoInterstitialCloseedListener.onInterstitialCloseed();
		}
		adsMogoInterstitialCloseedListener = null;
	}

	/**
	 * Marks the adapter ready and passes the ration name to the ready listener, then clears the
	 * listener so readiness is announced once.
	 */
	private void sendReadyed() {
		shoutdownTimer();
		if (activity == null || activity.isFinishing())
			return;
		this.setReadyed(true);
		if (adsMogoReadyCoreListener != null) {
			String name = getRation().name;
			// A null or empty name is replaced by a fixed label.
			adsMogoReadyCoreListener.onReadyed(TextUtils.isEmpty(name) ? "补余" : name);
		}
		adsMogoReadyCoreListener = null;
	}

	/**
	 * The video, switch and show callbacks from AdViewListener take no action here.
	 */
	@Override
	public void onVideoStart() {

	}

	@Override
	public void onVideoFinish() {

	}

	@Override
	public void onVideoClickAd() {

	}

	@Override
	public void onVideoError() {

	}

	@Override
	public void onVideoClickClose() {

	}

	@Override
	public void onVideoClickReplay() {

	}

	@Override
	public void onAdSwitch() {

	}

	@Override
	public void onAdShow(JSONObject info) {

	}

	@Override
	public void onAdReady(AdView a) {
		L.d_developer("AdsMOGO SDK", "Baidu Success");
		// The view is stored even when the activity is finishing, and then no result is sent.
		adView = a;
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// Success carries the container that was added to the layout.
		this.sendResult(true, adViewrelativeLayout);
	}

	@Override
	public void onAdFailed(String reason) {

		L.e("AdsMOGO SDK", "Baidu Fail msg is " + reason);

		if (activity == null || activity.isFinishing()) {
			return;
		}
		this.sendResult(false, adViewrelativeLayout);
	}

	/**
	 * Banner clicks are counted through the core reference, on the SDK's calling thread.
	 */
	@Override
	public void onAdClick(JSONObject info) {
		if (adsMogoCoreReference != null) {
			WmatzCore core = adsMogoCoreReference.get();
			if (core != null)
				core.countClick(getRation());
		}
	}

	/**
	 * Restarts a timer and shows the loaded interstitial, then reports success at once. If the
	 * activity is finishing or no interstitial exists, it reports failure. Either way the listener
	 * is cleared, so a later onAdFailed no longer reaches the core.
	 */
	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		try {
			startFullTimer();
		} catch (Exception e) {
			startTimer();
		}
		if (!activity.isFinishing() && interAd != null) {
			interAd.showAd(activity);
			sendResult(true, null);
		} else {
			sendResult(false, null);
		}

	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "Baidu Time out");
		this.sendResult(false, adViewrelativeLayout);
	}
}
