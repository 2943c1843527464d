/*
 * Plain stand-in for the Baidu network SDK (an app supplies the real one): not the network's code.
 * loadAd answers onAdReady later on the main looper, or onAdFailed when no app sid was set; showAd
 * shows a dialog whose tap calls onAdClick and whose dismissal calls onAdDismissed.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class InterstitialAd {
	private static String appSid;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context) {
	}

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public static void setAppSec(Context context, String sec) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(appSid))
					listener.onAdFailed("no app sid");
				else
					listener.onAdReady();
			}
		});
	}

	public void showAd(Activity activity) {
		Dialog dialog = new Dialog(activity);
		AdView view = new AdView(activity);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClick(InterstitialAd.this);
			}
		});
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onAdDismissed();
			}
		});
		dialog.show();
	}
}
