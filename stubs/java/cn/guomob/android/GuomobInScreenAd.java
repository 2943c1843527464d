/*
 * Plain stand-in for the GuoMeng network SDK (an app supplies the real one): not the network's code.
 * LoadInScreenAd answers onLoadAdOk later on the main looper, or onLoadAdError for an empty key;
 * ShowInScreenAd shows a dialog whose dismissal calls onClose.
 */
package cn.guomob.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

public class GuomobInScreenAd {
	private final Activity activity;
	private final String key;
	private OnInScreenAdListener listener;
	private boolean loaded;

	public GuomobInScreenAd(Activity activity, String key, boolean unused) {
		this.activity = activity;
		this.key = key;
	}

	public void LoadInScreenAd(boolean unused) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(key)) {
					listener.onLoadAdError("empty key");
					return;
				}
				loaded = true;
				listener.onLoadAdOk();
			}
		});
	}

	public void setOnInScreenAdListener(OnInScreenAdListener listener) {
		this.listener = listener;
	}

	public boolean IsInScreenAdLoad() {
		return loaded;
	}

	public void ShowInScreenAd() {
		Dialog dialog = new Dialog(activity);
		TextView ad = new TextView(activity);
		ad.setBackgroundColor(Color.GRAY);
		ad.setText("Ad");
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onClose();
			}
		});
		dialog.show();
	}
}
