package org.cylerex.wmatz.controller.adsmogoconfigsource;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a core's config is for (app id, ad type, the device's country) and the configs it holds.
 */
public class WmatzConfigCenter {
	/**
	 * Configs by appid + adtype + countryCode (no separator: "abc2us"), shared by all cores.
	 */
	public static final Map<String, WmatzConfigData> configCache = new ConcurrentHashMap<String, WmatzConfigData>();

	public WmatzConfigDataList adsMogoConfigDataList = new WmatzConfigDataList();
	private final String appid;
	/** 2 banner, 6 full screen, 32 splash, 128 interstitial */
	private final int adType;
	private final String countryCode;

	public WmatzConfigCenter(String appid, int adType) {
		this.appid = appid;
		this.adType = adType;
		this.countryCode = Locale.getDefault().getCountry().toLowerCase(Locale.US);
	}

	public String getAppid() {
		return appid;
	}

	public int getAdType() {
		return adType;
	}

	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * Whether a download asks first, from the current config's extra; false without a config.
	 */
	public boolean getDownloadIsShowDialog() {
		WmatzConfigData configData = adsMogoConfigDataList.getCurConfigData();
		return configData != null && configData.getExtra() != null
				&& configData.getExtra().downloadIsShowDialog;
	}
}
