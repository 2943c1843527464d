package org.cylerex.wmatz.controller.adsmogoconfigsource;

import android.app.Activity;

import org.cylerex.wmatz.adapter.ConfigDataStore;
import org.cylerex.wmatz.adapter.api.APIAdapter;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.util.HttpGet;
import org.cylerex.wmatz.util.L;

/**
 * Asks the server for the config of the core's app id, ad type and country, sending the
 * timestamp of the config in use.
 */
public final class ServiceConfigFetcher {
	/** Config API **/
	static String configUrlFormat = APIAdapter.SERVER_URL + "/config.mh"
			+ "?appid=%s&adtype=%s&country=%s&timestamp=%s";

	private final WmatzConfigInterface configInterface;
	private final String timeStamp;

	public ServiceConfigFetcher(WmatzConfigInterface configInterface, String timeStamp) {
		this.configInterface = configInterface;
		this.timeStamp = timeStamp;
	}

	/**
	 * Returns the fresh config, saved as the stored copy; null when the request fails, the JSON is
	 * invalid or the config has the timestamp sent (nothing new).
	 */
	public WmatzConfigData fetch() {
		Activity activity = configInterface.getActivityReference().get();
		if (activity == null) {
			L.e("Wmatz SDK", "activity is null");
			return null;
		}
		WmatzConfigCenter configCenter = configInterface.getWmatzConfigCenter();
		String appid = configCenter.getAppid();
		String adtype = configCenter.getAdType() + "";
		String countryCode = configCenter.getCountryCode();

		String json = HttpGet.get(String.format(configUrlFormat, HttpGet.encode(appid), HttpGet.encode(adtype),
				HttpGet.encode(countryCode), HttpGet.encode(timeStamp)));
		if (json == null) {
			return null;
		}
		WmatzConfigData configData = ConfigDataStore.parseConfig(json, countryCode);
		if (configData == null) {
			return null;
		}
		if (timeStamp.equals(configData.getExtra().timestamp)) {
			L.i("Wmatz SDK", "config not changed");
			return null;
		}
		ConfigDataStore.saveConfig(activity, appid, adtype, countryCode, json);
		return configData;
	}
}
