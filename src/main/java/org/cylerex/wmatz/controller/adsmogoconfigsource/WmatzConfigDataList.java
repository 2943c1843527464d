package org.cylerex.wmatz.controller.adsmogoconfigsource;

import java.util.ArrayList;
import java.util.List;

/**
 * The configs a core has loaded, the newest in use. A pending config (fresh splash data) waits
 * until the next getConfigData(true), which the core calls before each new request.
 */
public class WmatzConfigDataList {
	private final List<WmatzConfigData> configDatas = new ArrayList<WmatzConfigData>();
	private WmatzConfigData pendingConfigData;

	public synchronized void addConfigData(WmatzConfigData configData) {
		configDatas.add(configData);
	}

	public synchronized void addPendingConfigData(WmatzConfigData configData) {
		pendingConfigData = configData;
	}

	/**
	 * The newest config, or null when none is held.
	 */
	public synchronized WmatzConfigData getCurConfigData() {
		return configDatas.isEmpty() ? null : configDatas.get(configDatas.size() - 1);
	}

	/**
	 * With takePending, a pending config first becomes the current one.
	 */
	public synchronized WmatzConfigData getConfigData(boolean takePending) {
		if (takePending && pendingConfigData != null) {
			configDatas.add(pendingConfigData);
			pendingConfigData = null;
		}
		return getCurConfigData();
	}

	/**
	 * The number of configs held, not counting a pending one.
	 */
	public synchronized int size() {
		return configDatas.size();
	}
}
