/*
 * Serves configuration saved in local storage through ConfigDataStore. A stored entry is added to
 * the center's config list, copied into the shared in-memory cache and flagged in
 * WmatzUtil.romConfigFound. A CallServiceTask is then scheduled so nextSource still refreshes
 * while the stored copy is already in use. When nothing is stored, the flag is cleared and
 * nextSource is refreshed directly. Type 32 also starts a one-second timer.
 */
package org.cylerex.wmatz.controller.adsmogoconfigsource.configsources;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.cylerex.wmatz.adapter.ConfigDataStore;
import org.cylerex.wmatz.controller.adsmogoconfigsource.BaseConfigSource;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigCenter;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigData;
import org.cylerex.wmatz.itl.WmatzConfigInterface;
import org.cylerex.wmatz.util.L;
import org.cylerex.wmatz.util.TaskScheduler;
import org.cylerex.wmatz.util.WmatzUtil;

/**
 * 获取缓存配置文件策略(本地存储)
 */
public final class RomConfigSource extends BaseConfigSource {
	
	public RomConfigSource(WmatzConfigInterface wci) {
		super(wci);
	}

	/**
	 * Made only when a splash timer is scheduled; RomTimerTask cancels it after its first run.
	 */
	Timer timer;
	/**
	 * The task last scheduled on timer; each type-32 hit replaces it with a new RomTimerTask.
	 */
	private TimerTask timerTask =null;

	/**
	 * 刷新配置文件
	 */
	@Override
	public final void refreshConfig() {
		if (configInterface == null) {
			L.i("AdsMOGO SDK", "WmatzConfigRomSourceFast refreshConfig adsMogoConfigInterface is null");
			return;
		}
		WmatzConfigCenter configCenter = configInterface.getWmatzConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}
		if (configCenter.adsMogoConfigDataList == null) {
			L.i("AdsMOGO SDK", "WmatzConfigRomSourceFast refreshConfig adsMogoConfigDataList is null");
			return;
		}
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null) {
			L.e("AdsMOGO SDK", "weakReference is null");
			return;
		}
		Activity activity;
		if ((activity = activityReference.get()) == null) {
			L.i("AdsMOGO SDK", "WmatzConfigRomSourceFast refreshConfig adsMogoLayout is null");
			return;
		}
		String appid = configCenter.getAppid();
        int adtype = configCenter.getAdType();
        String countryCode = configCenter.getCountryCode();
        
        
		// Uses the same app id, type and country parts that OfflineFileSource saves under, with
		// the type passed as text, so 32 becomes "32".
		WmatzConfigData romConfig = ConfigDataStore.loadConfig(activity, appid,adtype+"",countryCode);
		if (romConfig == null) {
			L.i("AdsMOGO SDK", "rom is null");
			
			WmatzUtil.romConfigFound = false;
			if (nextSource != null) {
				nextSource.refreshConfig();
			}
		} else {
			WmatzUtil.romConfigFound = true;
			// 32: 开屏广告
			if (configCenter.getAdType() == 32) {
				// Each type-32 hit makes a fresh Timer that runs RomTimerTask once after 1000 ms.
				// That task clears WmatzUtil.splashTimerRunning.
				timerTask = new RomTimerTask(this);
				timer = new Timer();
				timer.schedule(timerTask, 1000);
				
			}
			L.i("AdsMOGO SDK", "rom not is null");
			configCenter.adsMogoConfigDataList.addConfigData(romConfig);
			WmatzConfigCenter.configCache.put(appid+adtype+countryCode, romConfig);
			// With a null scheduler the stored config is used and nextSource is never refreshed.
			TaskScheduler scheduler = configInterface.getScheduler();
			if (scheduler != null) {
				/**
				 * 交给下一个配置源再次取配置文件
				 */
				scheduler.schedule(new CallServiceTask(this), 0, TimeUnit.SECONDS);
			}
		}
	}
}
