/*
 * Tests the helpers in WmatzUtilTool, with most of the work on resolveMark. That method keeps a
 * day mark both in shared preferences and in a folder on the sdcard, and returns a code from how
 * the stored hour stamp relates to now. The test pins the local clock at 12:30 by changing the
 * default time zone, then restores it. It first runs with no sdcard, then mounts one on the test
 * folder. The other tests compare hash, asset, APK, WebView and download helpers against known
 * values, and load every adapter class name in the platform table that exists under src/main/java.
 */
package org.cylerex.wmatz.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import org.cylerex.wmatz.controller.service.UpdateService;
import org.cylerex.wmatz.model.PlatformInfo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WmatzUtilToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * An hour and a day in milliseconds.
	 */
	private static final long H = 3600000, D = 24 * H;

	private static String stamp(long offset) {
		// The yyMMddHH form that stored marks end with, shifted by offset from now.
		return new SimpleDateFormat("yyMMddHH").format(new Date(System.currentTimeMillis() + offset));
	}

	@Test
	public void resolveMarkFromPreferencesThenSdcard() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// local half past noon: today has earlier and later hours, and the hour doesn't turn mid-test
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// These are the minutes to add to UTC to reach 12:30. At 03:10 UTC, m = 750 - 190 = 560,
		// which gives the zone GMT+09:20.
		int m = 12 * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", m < 0 ? "-" : "+", Math.abs(m) / 60, Math.abs(m) % 60)));
		try {
			// The store's name is the package name, then m, then the MAC id without its colons.
			String name = GetUserInfo.getPackageName(app) + "m" + GetUserInfo.getIDByMAC(app).replaceAll(":", "");
			SharedPreferences prefs = app.getSharedPreferences(name, 0);
			// This is the value each call writes back when it restarts the mark.
			String now = name + "Delimiter" + stamp(0);
			// no sdcard: preferences only, nothing written at the file system's root
			assertEquals(1, WmatzUtilTool.resolveMark(app, "m"));
			prefs.edit().putString("mark", name + "Delimiter" + stamp(-D)).commit();
			// Yesterday's stamp gives 2 and is replaced by now.
			assertEquals(2, WmatzUtilTool.resolveMark(app, "m"));
			assertEquals(now, prefs.getString("mark", ""));
			assertFalse(new File("/MOGO_AUDIANCE").exists());

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
			File root = new File(tmp.getRoot(), "MOGO_AUDIANCE"), dir = new File(root, name);
			// The offsets -D, -H, 0 and D map in order to 2, 3, 0 and 1: yesterday, an earlier
			// hour today, this hour, tomorrow.
			long[] offsets = {-D, -H, 0, D};
			int[] marks = {2, 3, 0, 1};
			// The first pass reads the mark from preferences. The second clears preferences and
			// renames the folder's single file to the stamp under test, so only the file counts.
			for (int sdcard = 0; sdcard < 2; sdcard++) {
				for (int i = 0; i < 4; i++) {
					String stored = name + "Delimiter" + stamp(offsets[i]);
					prefs.edit().clear().commit();
					if (sdcard == 0) {
						prefs.edit().putString("mark", stored).commit();
					} else {
						new File(dir, dir.list()[0]).renameTo(new File(dir, stored));
					}
					assertEquals(stored, marks[i], WmatzUtilTool.resolveMark(app, "m"));
					// In every case here, both stores end holding now alone.
					assertEquals(now, prefs.getString("mark", ""));
					assertArrayEquals(new String[] {now}, dir.list());
				}
			}
			// a later hour of today: 0 and both stores kept
			prefs.edit().putString("mark", name + "Delimiter" + stamp(H)).commit();
			// A later hour of today returns 0 and leaves that later stamp in preferences.
			assertEquals(0, WmatzUtilTool.resolveMark(app, "m"));
			assertEquals(name + "Delimiter" + stamp(H), prefs.getString("mark", ""));
			assertArrayEquals(new String[] {now}, dir.list());
			// empty preferences and a copy that is missing, or not single: 1, restarted now
			for (int files : new int[] {-1, 0, 2}) {
				prefs.edit().clear().commit();
				Arrays.stream(dir.listFiles()).forEach(File::delete);
				if (files < 0) {
					dir.delete();
					root.delete();
				}
				for (int i = 0; i < files; i++) {
					new File(dir, name + "Delimiter" + stamp(-i * D)).createNewFile();
				}
				assertEquals(1, WmatzUtilTool.resolveMark(app, "m"));
				assertEquals(now, prefs.getString("mark", ""));
				assertArrayEquals(new String[] {now}, dir.list());
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void hashesAndSmallHelpers() throws Exception {
		// The MD5 digest of "abc", in lowercase hex.
		String abc = "900150983cd24fb0d6963f7d28e17f72";
		assertEquals(abc, WmatzUtilTool.md5("abc"));
		assertEquals(abc, WmatzUtilTool.encrypt("abc"));
		assertEquals(abc, WmatzUtilTool.convertToHex("abc"));
		assertEquals("00000000000000000000000000000000", WmatzUtilTool.convertToHex("000000000000000"));
		assertEquals("", WmatzUtilTool.convertToHex(null));
		assertTrue(WmatzUtilTool.hasRtsKey("{\"rts\":1}"));
		// hasRtsKey is false for JSON without rts, for text that is not JSON, and for null.
		assertFalse(WmatzUtilTool.hasRtsKey("{\"a\":1}") || WmatzUtilTool.hasRtsKey("x") || WmatzUtilTool.hasRtsKey(null));

		Properties config = new Properties();
		// Robolectric's test_config.properties gives the merged assets folder and the resource APK
		// path to compare against.
		config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
		try (InputStream in = WmatzUtilTool.openAssetStream(app, "wmatz-example.config")) {
			byte[] asset = Files.readAllBytes(Paths.get(config.getProperty("android_merged_assets"), "wmatz-example.config"));
			assertArrayEquals(asset, in.readAllBytes());
		}
		assertNull(WmatzUtilTool.openAssetStream(app, "missing.config"));
		// The resource APK reads back as org.cylerex.wmatz. An empty file that is not an APK gives
		// null.
		assertEquals("org.cylerex.wmatz", WmatzUtilTool.getApkPackageName(app, config.getProperty("android_resource_apk")));
		assertNull(WmatzUtilTool.getApkPackageName(app, tmp.newFile("not.apk").getPath()));

		WebView web = new WebView(app);
		WmatzUtilTool.hideZoomControls(web.getSettings(), web);
		assertFalse(web.getSettings().getDisplayZoomControls());

		// An empty link shows the error toast and starts no service. A real link shows the start
		// toast and starts UpdateService with title and link extras.
		WmatzUtilTool.downloadAPK(0, "", "", "Game", app);
		assertEquals("\"Game\"下载地址存在异常", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		WmatzUtilTool.downloadAPK(0, "", "http://dl.test/g.apk", "Game", app);
		assertEquals("\"Game\"开始下载", ShadowToast.getTextOfLatestToast());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("Game http://dl.test/g.apk", service.getStringExtra("mogo_title") + " " + service.getStringExtra("mogo_link"));
	}

	@Test
	public void platformTableNamesLoadForClassesThisProjectHolds() throws Exception {
		Set<String> held = new HashSet<>();
		// Simple names of every file under src/main/java, with .java removed.
		Files.walk(Paths.get("src/main/java")).forEach(p -> held.add(p.getFileName().toString().replace(".java", "")));
		Set<String> loaded = new HashSet<>();
		// For each type from 0 to 2000, every one of the eight names whose simple name exists in
		// this tree must load without being initialised.
		for (int type = 0; type <= 2000; type++) {
			PlatformInfo pi = WmatzUtilTool.getPlatformInfo(type);
			for (String name : new String[] {pi.bannerApiAdapter, pi.bannerSdkAdapter, pi.interstitialApiAdapter,
					pi.interstitialSdkAdapter, pi.splashApiAdapter, pi.splashSdkAdapter, pi.videoApiAdapter, pi.videoSdkAdapter}) {
				if (held.contains(name.substring(name.lastIndexOf('.') + 1))) {
					Class.forName(name, false, getClass().getClassLoader());
					loaded.add(name);
				}
			}
		}
		// The message lists what loaded if APIAdapter is missing.
		assertTrue(loaded.toString(), loaded.contains("org.cylerex.wmatz.adapter.api.APIAdapter"));
	}
}
