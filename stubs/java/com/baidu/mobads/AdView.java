/*
 * Plain stand-in for the Baidu network SDK (an app supplies the real one): not the network's code.
 * A view showing a solid placeholder; it holds the app sid and secret that AdService checks.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	static String appSid;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.GRAY);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public static void setAppSec(Context context, String sec) {
	}
}
