/*
 * Plain stand-in for the Baidu network SDK (an app supplies the real one): not the network's code.
 * Later on the main looper it puts an AdView into the container and answers onAdReady, or answers
 * onAdFailed when no app sid was set. A tap on the AdView answers onAdClick.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import org.json.JSONObject;

public class AdService {

	public AdService(final Activity activity, final ViewGroup container,
			final ViewGroup.LayoutParams params, final AdViewListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(AdView.appSid)) {
					listener.onAdFailed("no app sid");
					return;
				}
				AdView adView = new AdView(activity);
				container.addView(adView, params);
				adView.setOnClickListener(view -> listener.onAdClick(new JSONObject()));
				listener.onAdReady(adView);
			}
		});
	}

	public static void setChannelId(String channelId) {
	}
}
