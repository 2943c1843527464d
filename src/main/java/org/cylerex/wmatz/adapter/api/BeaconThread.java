/*
 * Background thread that gets the show-beacon URLs from the ad response, through the web view
 * client and its adapter, and pings each one.
 */
package org.cylerex.wmatz.adapter.api;

final class BeaconThread extends Thread {
	private BeaconWebViewClient client;
	
	BeaconThread(BeaconWebViewClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		String[] showBeaconUrls = this.client.adapter.adResponse.getShowbeaconurl();
		// A null array means the response carries no beacons, so nothing is pinged.
		if (showBeaconUrls != null) {
			for (String url : showBeaconUrls)
				AXdXwXoApiAdapter.pingUrl(url);
		}
	}
}
