/*
 * Success comes with a type, and optionally a width and height; failure carries only the view
 * group.
 */
package org.cylerex.wmatz.controller.listener;

import android.view.ViewGroup;

/**
 * Receives an adapter's request result.
 */
public interface WmatzCoreListener {
	void requestAdSuccess(ViewGroup viewGroup, int type);

	void requestAdSuccess(ViewGroup viewGroup, int type, int width, int height);

	void requestAdFail(ViewGroup viewGroup);
}
