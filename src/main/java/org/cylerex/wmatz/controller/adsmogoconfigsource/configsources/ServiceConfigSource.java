/*
 * Fetches configuration from the remote service through ServiceConfigFetcher, sending a timestamp
 * taken from the config data already in the center's list. A successful fetch goes into the shared
 * in-memory cache. For type 32 while the splash flag is still set, it is queued as pending;
 * otherwise it is added to the list. A failed fetch falls through to nextSource only when the list
 * holds nothing.
 */
package org.cylerex.wmatz.controller.adsmogoconfigsource.configsources;

import org.cylerex.wmatz.controller.adsmogoconfigsource.BaseConfigSource;
import org.cylerex.wmatz.controller.adsmogoconfigsource.ServiceConfigFetcher;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigCenter;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigData;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.model.obj.Extra;
import org.cylerex.wmatz.util.L;
import org.cylerex.wmatz.util.WmatzUtil;

/**
 * Call Service to fetch the configuration file using the "timeStamp" parameter.
 */
public final class ServiceConfigSource extends BaseConfigSource{

	
	public ServiceConfigSource(WmatzConfigInterface wci) {
		super(wci);
	}
	/** 
	 * refresh configration
	 */
	@Override
	public final void refreshConfig() {
	
		if (configInterface == null) {
			L.i("AdsMOGO SDK", "WmatzConfigServiceSource refreshConfig adsMogoConfigInterface is null");
			return;
		}
		WmatzConfigCenter configCenter = configInterface.getWmatzConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}
		if (configCenter.adsMogoConfigDataList == null) {
			L.i("AdsMOGO SDK", "WmatzConfigServiceSource refreshConfig configList is null");
			return;
		}
		// The timestamp stays the empty string when the list is empty or its current data has no
		// Extra. Otherwise it is the timestamp of the data that getConfigData(false) returns.
		String timeStamp = "";
		//如果配置对象中有配置信息的话
		if (configCenter.adsMogoConfigDataList.size() > 0) {
			Extra extra = configCenter.adsMogoConfigDataList
					.getConfigData(false).getExtra();
			if(extra != null){
				timeStamp = extra.timestamp;
			}
		}
		 // Type 32 always sends "0", whatever timestamp the listed data carries.
		 if(configCenter.getAdType() == 32){
				timeStamp = "0";
		}
		
		// Get Configration by webservice
		L.i("AdsMOGO SDK", "Config timeStamp is :"+timeStamp);
		WmatzConfigData configData = new ServiceConfigFetcher(configInterface,timeStamp).fetch();
		if (configData != null) {
			L.i("AdsMOGO SDK", "WmatzConfigCallService configData is not null");
			
			String appid = configCenter.getAppid();
			int adtype = configCenter.getAdType();
			String countryCode = configCenter.getCountryCode();
			
			// The key is the same concatenation as in the other sources: "abc", 32 and "cn" give
			// "abc32cn".
			WmatzConfigCenter.configCache.put(appid+adtype+countryCode, configData);
			// While splashTimerRunning is still true and a config is already listed, the new data
			// is added as pending instead of going straight into the list. RomTimerTask clears
			// that flag one second after a local-storage hit.
			if(configCenter.getAdType() == 32&&WmatzUtil.splashTimerRunning == true&&configCenter.adsMogoConfigDataList.size()!=0){
				L.d("AdsMOGO SDK", "splash getinfo the service");
				configCenter.adsMogoConfigDataList.addPendingConfigData(configData);
			}else{
				L.d("AdsMOGO SDK", "splash getinfo the rom");
				configCenter.adsMogoConfigDataList.addConfigData(configData);
			}
		} else {
			L.i("AdsMOGO SDK", "WmatzConfigCallService configData is null");
			//如果configCenter中的数据为空
			if(!(configCenter.adsMogoConfigDataList.size()>0)){
			
				// This is reached only when the list is empty, so a config already taken from
				// memory or local storage stays in use after a failed fetch.
				this.nextSource.refreshConfig();
			}
		}
	}
}
