package org.cylerex.wmatz.controller.adsmogoconfigsource;

import org.cylerex.wmatz.itl.WmatzConfigInterface;

/**
 * A link of the config chain (RAM, stored copy, server, bundled asset). A source that finds no
 * config passes the request on to nextSource.
 */
public abstract class BaseConfigSource {
	protected final WmatzConfigInterface configInterface;
	public BaseConfigSource nextSource;

	public BaseConfigSource(WmatzConfigInterface configInterface) {
		this.configInterface = configInterface;
	}

	/**
	 * Loads the config into the config center's list, or asks nextSource.
	 */
	public abstract void refreshConfig();
}
