/*
 * Touch listener for the ad web view that counts a click on each press-down and returns false, so
 * the web view still handles the touch.
 */
package org.cylerex.wmatz.adapter.api;

import android.view.MotionEvent;
import android.view.View;

final class WebTouchListener implements View.OnTouchListener {
	private WebViewLoader loader;

	WebTouchListener(WebViewLoader loader) {
		this.loader = loader;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.loader.adapter.countClick();
		}
		return false;
	}
}
