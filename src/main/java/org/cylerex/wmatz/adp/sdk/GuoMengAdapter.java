/*
 * Adapter that runs a banner or interstitial ad through the Guomob SDK, using the ration key as
 * the SDK key. handle gets the config interface, activity and config center from weak references.
 * For ad type 2 it adds a banner sized from 320 by 50 scaled by the screen density; for type 128
 * it loads an in-screen ad. SDK callbacks end in sendResult, sendReadyed or sendCloseed, and each
 * of these stops the timer and clears its listener once used.
 */
package org.cylerex.wmatz.adp.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.guomob.android.GuomobAdView;
import cn.guomob.android.GuomobInScreenAd;
import cn.guomob.android.OnBannerAdListener;
import cn.guomob.android.OnInScreenAdListener;

import java.lang.ref.WeakReference;

import org.cylerex.wmatz.adapter.WmatzAdapter;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigCenter;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.model.obj.Ration;
import org.cylerex.wmatz.util.L;
import org.cylerex.wmatz.util.WmatzScreenCalc;

public class GuoMengAdapter extends WmatzAdapter {
	private WmatzConfigInterface adsMogoConfigInterface;
	private WmatzConfigCenter configCenter;
	private Activity activity;
	GuomobInScreenAd m_InScreenAd;
	GuomobAdView m_adView;
	/**
	 * Set in handle and used only for the banner's layout size.
	 */
	double density;
	double px320;
	double px50;

	public GuoMengAdapter(WmatzConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public Ration click() {
		// Returns this adapter's ration, so the caller can tell which source was clicked.
		return getRation();
	}

	@Override
	public void finish() {
		// Clearing the core listener makes sendResult ignore any banner callback that arrives
		// after finish.
		if (this.adsMogoCoreListener != null) {
			this.adsMogoCoreListener = null;
		}
		
		if(m_adView != null)
		{
			m_adView.CleanView();
		}
		L.d("AdsMOGO SDK", "GuoMeng finish");

	}

	@Override
	public void handle() {
		this.adsMogoConfigInterface = adsMogoConfigInterfaceReference
				.get();
		// Each lookup below returns without starting a timer or reporting a result when its
		// reference is gone.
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

		density = WmatzScreenCalc.getDensity(activity);
		px320 = WmatzScreenCalc.convertToScreenPixels(320, density);
		px50 = WmatzScreenCalc.convertToScreenPixels(50, density);

		// Ad types other than 2 and 128 fall through with no timer and no result.
		if (this.configCenter.getAdType() == 2) {
			startTimer();

			// The casts truncate the scaled sizes to whole pixels.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) px320,(int) px50);
			m_adView = new GuomobAdView(activity,getRation().key);
			m_adView.setLayoutParams(lp);

			// The rule is added to the same params object that setLayoutParams received and that
			// addMogoView gets, so it still applies.
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			adsMogoConfigInterface.addMogoView(m_adView, lp);
			// Every banner callback reports with m_adView, whether the load succeeded or failed.
			m_adView.setOnBannerAdListener(new OnBannerAdListener(){

				@Override
				public void onLoadAdError(String msg) {
					L.e("AdsMOGO SDK", "guomeng banner onLoadAdError" + msg);
					sendResult(false,m_adView);
				}

				@Override
				public void onLoadAdOk() {
					L.d_developer("AdsMOGO SDK", "guomeng banner onLoadAdOk");
					sendResult(true,m_adView);
				}

				@Override
				public void onNetWorkError() {
					L.e("AdsMOGO SDK", "guomeng banner onNetWorkError");
					sendResult(false,m_adView);
				}
				
			});
		} else if (this.configCenter.getAdType() == 128) {
			
			// Unlike the Baidu adapter, nothing catches an exception here, so it leaves handle.
			startFullTimer();
			m_InScreenAd  = new GuomobInScreenAd(activity,getRation().key,true);
			m_InScreenAd.LoadInScreenAd(false);
			m_InScreenAd.setOnInScreenAdListener(new OnInScreenAdListener(){

				@Override
				public void onClose() {
					L.e("AdsMOGO SDK", "guomeng Interstitial onClose");
					// Closing goes only to the close listener, not to the request listener.
					sendCloseed();
				}

				@Override
				public void onLoadAdError(String msg) {
					L.e("AdsMOGO SDK", "guomeng Interstitial onLoadAdError:" + msg);
		            sendResult(false, null);
				}

				@Override
				public void onLoadAdOk() {
					L.e("AdsMOGO SDK", "guomeng Interstitial onLoadAdOk");
					// A loaded interstitial is only marked ready; success is reported later, when
					// it is shown.
					sendReadyed();
				}

				@Override
				public void onNetWorkError() {
					L.e("AdsMOGO SDK", "guomeng Interstitial onNetWorkError");
					sendResult(false, null);
				}
				
			});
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
	 * Marks the adapter ready and announces the ration name once, then clears the ready listener.
	 */
	private void sendReadyed() {
		shoutdownTimer();
		if (activity == null || activity.isFinishing())
			return;
		this.setReadyed(true);
		if (adsMogoReadyCoreListener != null) {
			// Trimming means a name of only spaces also gets the fallback label, and the name must
			// not be null here.
			String name = getRation().name.trim();
			adsMogoReadyCoreListener.onReadyed(TextUtils.isEmpty(name) ? "补余" : name);
		}
		adsMogoReadyCoreListener = null;
	}

	/**
	 * Synchronized so the check and clear of the listener happen as one step when callbacks
	 * overlap.
	 */
	private synchronized void sendResult(boolean success, ViewGroup adViewrelativeLayout) {
		// Stops the timer, then sends one success or failure to the core listener if the activity
		// is alive and clears it, so a timeout after onLoadAdOk is ignored.
		shoutdownTimer();
		if (activity == null || activity.isFinishing())
			return;
		if (this.adsMogoCoreListener != null) {

			if (success == false) {
				this.adsMogoCoreListener.requestAdFail(adViewrelativeLayout);
			} else {
				this.adsMogoCoreListener.requestAdSuccess(adViewrelativeLayout, NETWORK_TYPE_GUOMENG);
			}

			adsMogoCoreListener = null;
		}
	}

	@Override
	public void requestTimeOut() {
		// Failure is reported only when a banner view exists; an interstitial timeout only logs
		// here after the superclass handling.
		super.requestTimeOut();
		if(m_adView != null)
		{
			sendResult(false,m_adView);
		}
		
		Log.e("AdsMOGO SDK", "GuoMeng timeout");
	}

	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		L.d_developer("AdsMOGO SDK", "GuoMeng FullScreenAd success");
		// Shows the ad only if the SDK says it has loaded, then reports success; otherwise no
		// result is sent.
		if (!activity.isFinishing() && m_InScreenAd.IsInScreenAdLoad()) {
			m_InScreenAd.ShowInScreenAd();
			sendResult(true, null);
		}
	}


}
