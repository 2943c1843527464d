/*
 * Loads ad configuration bundled in the app's assets. refreshConfig gets the Activity and config
 * center from the shared config interface, opens the asset named after the app id, reads it to
 * text and hands it to parseOfflineConfigurationString. The parser picks one JSON section by ad
 * type and country. It adds the parsed data to the shared in-memory cache and the center's config
 * list, and writes the raw section to local storage. Unlike the other sources, this one never
 * calls nextSource.
 */
package org.cylerex.wmatz.controller.adsmogoconfigsource;

import android.app.Activity;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.cylerex.wmatz.adapter.ConfigDataStore;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.util.L;

/**
 * 本地文件拉取配置文件策略
 */
public final class OfflineFileSource extends BaseConfigSource {

	public OfflineFileSource(WmatzConfigInterface wci) {
		super(wci);
	}

	@Override
	public final void refreshConfig() {
		try {
			L.v("AdsMOGO SDK", "read Offline File");
		
			if (configInterface == null) {
				L.i("AdsMOGO SDK", "WmatzConfigSourceOfflineFile refreshConfig adsMogoConfigInterface is null");
				return;
			}
			
			final WeakReference<Activity> activityReference = configInterface.getActivityReference();
			if (activityReference == null) {
				L.e("AdsMOGO SDK", "weakReference is null");
				return;
			}
			
			Activity activity;
	
			if ((activity = activityReference.get()) == null) {
				L.e("AdsMOGO SDK", "activity is null");
				return;
			}
			
			WmatzConfigCenter configCenter = configInterface.getWmatzConfigCenter();
			if (configCenter == null) {
				L.e("AdsMOGO SDK", "configCenter is null");
				return;
			}
			
			String appid = configCenter.getAppid();
			int adtype = configCenter.getAdType();
			
			// The asset name is the app id plus ".config", so app id "abc" opens "abc.config". A
			// missing asset throws IOException, which the catch below logs as no offline file.
			InputStream is = activity.getAssets()
			.open(appid+".config");
	
			String fileString = readStreamToString(is);
			
			this.parseOfflineConfigurationString(fileString, appid, adtype);
		} catch (IOException e) {
			L.v("AdsMOGO SDK", "No Offline File");
			
		}
	}
	
    /**
     * 将inputStream转换成String
     */
    private static String readStreamToString(final InputStream in) {
        // Reads line by line through an 8 KiB character buffer and appends "\n" after each line,
        // so the text ends with a newline even if the file did not. The stream is closed in
        // finally whichever way the loop ends. A read or close failure is logged and yields null.
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in), 8 * 1024);
        final StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            L.e("AdsMOGO SDK", "Caught IOException in convertStreamToString()", e);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                L.e("AdsMOGO SDK", "Caught IOException in convertStreamToString()", e);
                return null;
            }
        }

        return sb.toString();
    }

	/**
	 * 解析本地配置字符串，存入内存缓存和本地存储
	 */
	private void parseOfflineConfigurationString(
			String jsonConfigurationString, String appid, int adtype) {

      
        JSONObject json;
        
		if (configInterface == null) {
			L.i("AdsMOGO SDK", "WmatzConfigSourceOfflineFile parseOfflineConfigurationString adsMogoConfigInterface is null");
			return;
		}
		
		// The Activity is looked up again because saveConfig needs it to write to local storage;
		// the same null checks as in refreshConfig end the call early.
		final WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null) {
			L.e("AdsMOGO SDK", "weakReference is null");
			return;
		}
		
		Activity activity;

		if ((activity = activityReference.get()) == null) {
			L.e("AdsMOGO SDK", "activity is null");
			return;
		}
		
    	WmatzConfigCenter configCenter = configInterface.getWmatzConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}
        
	    try {
	    	json = new JSONObject(jsonConfigurationString);
	
			JSONObject configJsonObject =null;
	        WmatzConfigData configData = null;
			
	        // A null country code makes equalsIgnoreCase throw NullPointerException, which the
	        // second catch only logs; nothing is cached or saved then.
	        String countryCode = configCenter.getCountryCode();
	        
			// 6: 全屏广告
			if (adtype == 6) {
				
				// Type 6 with country "cn" in any case reads "fullscreen_cn", and type 6 otherwise
				// reads "fullscreen_en". Every other type reads "banner_cn" or "banner_en". If
				// that key is absent, getJSONObject throws JSONException.
				if(countryCode.equalsIgnoreCase("cn")){
					configJsonObject = json.getJSONObject("fullscreen_cn");
				}else{
					configJsonObject = json.getJSONObject("fullscreen_en");
				}
			} else {
				if(countryCode.equalsIgnoreCase("cn")){
					configJsonObject = json.getJSONObject("banner_cn");
				}else{
					configJsonObject = json.getJSONObject("banner_en");
				}
			}
	        if (!TextUtils.isEmpty(configJsonObject.toString())) {
	            configData = ConfigDataStore.parseConfig(configJsonObject.toString(),countryCode);
	
	            if (configData != null) {
	            	// The cache key is plain string concatenation: app id "abc", type 6 and
	            	// country "cn" give "abc6cn". RamConfigSource and RomConfigSource build the
	            	// same key, so they find this entry.
	            	WmatzConfigCenter.configCache.put(appid+adtype+countryCode, configData);
	                configCenter.adsMogoConfigDataList.addConfigData(configData);
	            }
	            
	            // The raw section is saved even when parseConfig returned null, so local storage
	            // can hold text that did not parse into config data.
	            ConfigDataStore.saveConfig(activity, appid, adtype+"", countryCode, configJsonObject.toString());
	        }
	    } catch (JSONException e) {
			L.e("AdsMOGO SDK", "Unable to parse response from JSON. This may or may not be fatal.", e);
	
	    } catch (NullPointerException e) {
			L.e("AdsMOGO SDK", "Unable to parse response from JSON. This may or may not be fatal.", e);
	    }
		
	
	}

}
