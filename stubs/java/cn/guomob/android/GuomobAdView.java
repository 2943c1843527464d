/*
 * Plain stand-in for the GuoMeng network SDK (an app supplies the real one): not the network's code.
 * Later on the main looper it shows a solid placeholder and answers onLoadAdOk, or answers
 * onLoadAdError for an empty key.
 */
package cn.guomob.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GuomobAdView extends RelativeLayout {
	private OnBannerAdListener listener;

	public GuomobAdView(final Activity activity, final String key) {
		super(activity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(key)) {
					listener.onLoadAdError("empty key");
					return;
				}
				TextView ad = new TextView(activity);
				ad.setBackgroundColor(Color.GRAY);
				ad.setGravity(Gravity.CENTER);
				ad.setText("Ad");
				addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				listener.onLoadAdOk();
			}
		});
	}

	public void setOnBannerAdListener(OnBannerAdListener listener) {
		this.listener = listener;
	}

	public void CleanView() {
		removeAllViews();
	}
}
