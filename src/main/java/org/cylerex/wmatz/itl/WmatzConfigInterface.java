/*
 * Adapters and ServiceConfigFetcher reach the activity, scheduler and config center through this
 * interface.
 */
package org.cylerex.wmatz.itl;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigCenter;
import org.cylerex.wmatz.util.TaskScheduler;

/**
 * What an adapter and a config source get from their core.
 */
public interface WmatzConfigInterface {
	/**
	 * Weak, so callers must check get() for null, as ServiceConfigFetcher does.
	 */
	WeakReference<Activity> getActivityReference();

	Handler getHandler();

	TaskScheduler getScheduler();

	WmatzConfigCenter getWmatzConfigCenter();

	String getCountryCode();

	void addMogoView(ViewGroup viewGroup, RelativeLayout.LayoutParams layoutParams);
}
