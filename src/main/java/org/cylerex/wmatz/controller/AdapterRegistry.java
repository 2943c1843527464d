package org.cylerex.wmatz.controller;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cylerex.wmatz.adapter.WmatzAdapter;

/**
 * Adapters waiting for the in-app browser, keyed by the "sendClickSingleton" extra that it gets.
 */
public final class AdapterRegistry {
	private static Map<String, WmatzAdapter> adapters;

	private AdapterRegistry() {
	}

	public static synchronized void init() {
		if (adapters == null) {
			adapters = new ConcurrentHashMap<String, WmatzAdapter>();
		}
	}

	public static Map<String, WmatzAdapter> getAdapters() {
		return adapters;
	}
}
