/*
 * Turns a config's JSON into WmatzConfigData, and saves or reloads the raw JSON in private
 * SharedPreferences. saveConfig stores the text exactly as given, and loadConfig passes it back
 * through parseConfig. A stored entry that no longer parses therefore reads as null, just like a
 * missing one.
 */
package org.cylerex.wmatz.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.cylerex.wmatz.controller.adsmogoconfigsource.WmatzConfigData;
import org.cylerex.wmatz.model.obj.Extra;
import org.cylerex.wmatz.model.obj.Ration;
import org.cylerex.wmatz.util.L;

/**
 * Parses a config's JSON and keeps the stored copy in the app's SharedPreferences, one entry per
 * appid + adtype + countryCode.
 */
public final class ConfigDataStore {
	private static final String PREFERENCES_NAME = "wmatz_config";

	private ConfigDataStore() {
	}

	/**
	 * {"extra":{"timestamp":..,"downloadIsShowDialog":..},"rations":[{"type":..,"name":..,"key":..,"timeout":..}]}
	 * for the given country. Returns null when the JSON is invalid.
	 */
	public static WmatzConfigData parseConfig(String json, String countryCode) {
		// A missing "extra" or "rations", or a ration without an integer "type", throws
		// JSONException, and the whole config becomes null. The other fields fall back to the
		// org.json opt defaults: empty string, false and 0.
		try {
			JSONObject config = new JSONObject(json);
			JSONObject extraJson = config.getJSONObject("extra");
			Extra extra = new Extra();
			extra.timestamp = extraJson.optString("timestamp");
			extra.downloadIsShowDialog = extraJson.optBoolean("downloadIsShowDialog");

			JSONArray rationsJson = config.getJSONArray("rations");
			List<Ration> rations = new ArrayList<Ration>();
			for (int i = 0; i < rationsJson.length(); i++) {
				JSONObject rationJson = rationsJson.getJSONObject(i);
				Ration ration = new Ration();
				ration.type = rationJson.getInt("type");
				ration.name = rationJson.optString("name");
				ration.key = rationJson.optString("key");
				ration.timeOut = rationJson.optInt("timeout");
				rations.add(ration);
			}
			return new WmatzConfigData(extra, rations);
		} catch (JSONException e) {
			L.e("Wmatz SDK", "invalid config for " + countryCode, e);
			return null;
		}
	}

	public static void saveConfig(Context context, String appid, String adtype,
			String countryCode, String json) {
		// The key is the three strings joined, so appid "a1", adtype "2" and country "CN" are
		// stored under "a12CN". commit() writes before returning.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(appid + adtype + countryCode, json).commit();
	}

	/**
	 * The stored config, or null when there is none or it doesn't parse.
	 */
	public static WmatzConfigData loadConfig(Context context, String appid, String adtype,
			String countryCode) {
		String json = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getString(appid + adtype + countryCode, null);
		// Nothing has been saved under this appid, adtype and country.
		if (json == null) {
			return null;
		}
		return parseConfig(json, countryCode);
	}
}
