/*
 * Background thread that pings the first count entries of the URL array, skipping entries that are
 * null or empty.
 */
package org.cylerex.wmatz.adapter.api;

import android.text.TextUtils;

final class UrlTrackingThread extends Thread {
	private int count = 0;
	private String[] urls;
	private AXdXwXoApiAdapter adapter;
	
	UrlTrackingThread(AXdXwXoApiAdapter adapter, int count, String[] urls){
		this.adapter = adapter;
		// The caller sets count, and the loop reads urls[0] through urls[count - 1].
		this.count = count;
		this.urls = urls;
	}

	@Override
	public final void run() {
		for (int i = 0; i < count; i++) {
			if(!TextUtils.isEmpty(urls[i]))
				AXdXwXoApiAdapter.pingUrl(urls[i]);
		}
	}
}
