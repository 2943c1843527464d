/*
 * Serves configuration from the shared in-memory cache, keyed by app id, ad type and country code
 * concatenated as strings. On a hit it adds the cached data to the center's config list; on a miss
 * it passes the request to nextSource.
 */
package org.cylerex.wmatz.controller.adsmogoconfigsource.configsources;

import org.cylerex.wmatz.controller.adsmogoconfigsource.BaseConfigSource;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigCenter;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigData;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.util.L;

/**
 * 获取缓存配置文件策略(内存)
 */
public final class RamConfigSource extends BaseConfigSource {
	public RamConfigSource(WmatzConfigInterface wci) {
		super(wci);
	}

	/**
	 * 刷新配置文件
	 */
	@Override
	public final void refreshConfig() {
		if (configInterface == null) {
			L.i("AdsMOGO SDK",
					"WmatzConfigRamSourceFast refreshConfig adsMogoLayout is null");
			return;
		}

		WmatzConfigCenter configCenter = configInterface.getWmatzConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}
		WmatzConfigData ram = null;
		// The lookup is skipped when the cache is empty, which leaves ram null so control falls
		// through to nextSource.
		if (WmatzConfigCenter.configCache.size() > 0) {
			L.i("AdsMOGO SDK", "ramConfig size > 0");
			String appid = configCenter.getAppid();
			int adtype = configCenter.getAdType();
			String countryCode = configCenter.getCountryCode();
			ram = WmatzConfigCenter.configCache.get(appid+adtype+countryCode);
			
		}
		if (ram == null) {
			L.i("AdsMOGO SDK", "ram is null");

			if (nextSource != null) {
				nextSource.refreshConfig();
			}
		} else {
			L.i("AdsMOGO SDK", "ram is not null");
			// If the list is null on a hit, the cached data is neither added nor passed on.
			if (configCenter.adsMogoConfigDataList != null) {
				configCenter.adsMogoConfigDataList.addConfigData(ram);
				// Clearing nextSource after a hit means later refreshConfig calls on this instance
				// stop here even when the cache misses.
				nextSource = null;
			}
		}
	}

}
