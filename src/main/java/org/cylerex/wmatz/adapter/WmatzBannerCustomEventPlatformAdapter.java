/*
 * Base for custom banner networks. handle starts the full-ad timeout and asks the subclass for an
 * ad; the subclass then passes its view to addAdView and reports success or failure. A timeout or
 * a missing config interface also ends in failure. finishRequest delivers one outcome to the core
 * listener and drops the listener, so later outcomes only stop the timer.
 */
package org.cylerex.wmatz.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.model.obj.Ration;
import org.cylerex.wmatz.util.L;

public abstract class WmatzBannerCustomEventPlatformAdapter extends WmatzAdapter {
	private ViewGroup adView = null;

	public WmatzBannerCustomEventPlatformAdapter(WmatzConfigInterface configInterface,
			Ration ration) {
		super(configInterface, ration);
		L.d("AdsMOGO SDK", "WmatzBannerCustomEventPlatform start,name:" + ration.name);
	}

	public abstract void startRequestBannerAd();

	public abstract void onFinishClearCache();

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void finish() {

	}

	protected String getAdsPlatformName() {
		L.d("AdsMOGO SDK", "WmatzBannerCustomEventPlatform getAdsPlatformName:"+ (getRation() != null ? getRation().name : ""));
		return getRation() != null ? getRation().name : "";
	}

	/**
	 * Parses the ration key as a JSON object and returns the named string. A null or malformed
	 * key, or a missing field, is logged and yields an empty string; for example, key
	 * {"APPID-1":"a"} gives an empty string for APPID-2.
	 */
	private String getKeyValue(String key) {
		String keyString = "";
		L.d("AdsMOGO SDK", "WmatzBannerCustomEventPlatform getAPPID");
		try {
			keyString = new JSONObject(getRation().key).getString(key);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "CustomEventPlatform getAPPID error:"
					+ e.getMessage());
		}
		return keyString;
	}

	public String getAPPID_1() {
		L.d("AdsMOGO SDK", "WmatzBannerCustomEventPlatform getAPPID_1");
		return getKeyValue("APPID-1");
	}

	public String getAPPID_2() {
		L.d("AdsMOGO SDK", "WmatzBannerCustomEventPlatform getAPPID_2");
		return getKeyValue("APPID-2");
	}

	/**
	 * Stores the view, then adds it centred at wrap-content size. If the config interface is gone,
	 * failure is reported instead and the view is never added.
	 */
	public void addAdView(ViewGroup viewGroup) {
		L.d("AdsMOGO SDK", "WmatzBannerCustomEventPlatform adView:"+ viewGroup);
		this.adView = viewGroup;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		WmatzConfigInterface configInterface = this.adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			finishRequest(false);
		} else
			configInterface.addMogoView(viewGroup,
					layoutParams);
	}

	@Override
	public void handle() {
		// The timer starts before the request so that a request which never answers still ends; it
		// uses the full timeout, not the default one.
		startFullTimer();
		L.d("AdsMOGO SDK", "WmatzBannerCustomEventPlatform startRequestBannerAd");
		startRequestBannerAd();
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "ad : " + getAdsPlatformName() + " time out");
		finishRequest(false);
	}

	@Override
	public void clearCache() {
		L.d("AdsMOGO SDK", "WmatzBannerCustomEventPlatform onFinishClearCache");
		super.clearCache();
		onFinishClearCache();
	}

	protected void notifyAdsmogoAdRequestAdFail() {
		L.d("AdsMOGO SDK", "WmatzBannerCustomEventPlatform notifyAdsmogoAdRequestAdFail");
		finishRequest(false);
	}

	/**
	 * Success counts only after addAdView has stored a view; otherwise nothing is reported and the
	 * timer keeps running.
	 */
	protected void notifyAdsmogoAdRequestAdSuccess() {
		L.d("AdsMOGO SDK", "WmatzBannerCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
		if (this.adView != null)
			finishRequest(true);
	}

	/**
	 * Synchronized because the timer thread and the network callbacks can both end the request.
	 * The timer always stops. The listener is told and cleared only when the activity is alive and
	 * not finishing, so the first outcome wins.
	 */
	private synchronized void finishRequest(boolean success) {
		shoutdownTimer();
		Activity activity = getWmatzActivity();
		if ((activity != null) && (!activity.isFinishing())
				&& (this.adsMogoCoreListener != null)) {
			if (!success)
				this.adsMogoCoreListener.requestAdFail(this.adView);
			else
				this.adsMogoCoreListener.requestAdSuccess(this.adView,
						getRation().type);
			this.adsMogoCoreListener = null;
		}
	}

	protected Activity getWmatzActivity() {
		Activity activity = null;
		L.d("AdsMOGO SDK", "WmatzBannerCustomEventPlatform getWmatzActivity");
		WmatzConfigInterface configInterface = this.adsMogoConfigInterfaceReference
				.get();
		// Without an activity no listener can be notified, so only the timer is stopped
		if (configInterface == null) {
			shoutdownTimer();
		} else {
			WeakReference<Activity> activityReference = configInterface
					.getActivityReference();
			if (activityReference == null) {
				shoutdownTimer();
			} else {
				Activity referencedActivity = activityReference.get();
				if (referencedActivity == null)
					shoutdownTimer();
				else
					activity = referencedActivity;
			}
		}
		return activity;
	}
}
