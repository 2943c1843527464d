package org.cylerex.wmatz.controller.adsmogoconfigsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;

import org.cylerex.wmatz.AdServerTest;
import org.cylerex.wmatz.TestSupport;
import org.cylerex.wmatz.adapter.ConfigDataStore;
import org.cylerex.wmatz.controller.WmatzCore;
import org.cylerex.wmatz.controller.adsmogoconfigsource.configsources.RomConfigSource;
import org.junit.Test;

public class ConfigChainTest extends AdServerTest {
	private final String cc = new WmatzConfigCenter("", 2).getCountryCode();

	/** A config whose timestamp names where it came from; ration type 999 has no adapter. */
	private static String config(String timestamp) {
		return "{\"extra\":{\"timestamp\":\"" + timestamp + "\"},\"rations\":"
				+ "[{\"type\":999,\"name\":\"n\",\"key\":\"k\",\"timeout\":5000}]}";
	}

	private String timestamp(WmatzConfigData data) {
		return data.getExtra().timestamp;
	}

	/**
	 * Starts a core and waits for its start task and the server refresh that task queues, without
	 * running the main looper: the core takes its config there only when a test runs it.
	 */
	private WmatzConfigDataList start(String appid, int adType) {
		WmatzCore core = new WmatzCore(activity, new RelativeLayout(activity), appid, adType);
		core.start();
		for (int i = 0; i < 2; i++) {
			TestSupport.drain(core.getScheduler());
		}
		return core.getWmatzConfigCenter().adsMogoConfigDataList;
	}

	@Test
	public void coreGetsConfigFromEachSourceInTurn() throws IOException {
		WmatzConfigData ram = ConfigDataStore.parseConfig(config("ram"), cc);
		WmatzConfigCenter.configCache.put("app-ram2" + cc, ram);
		WmatzConfigDataList list = start("app-ram", 2);
		assertSame(ram, list.getCurConfigData());
		assertEquals(1, list.size());
		assertTrue(server.requests.isEmpty());

		// the stored copy at once, then the server's newer one, sent the stored timestamp
		ConfigDataStore.saveConfig(activity, "app-rom", "2", cc, config("rom"));
		TestSupport.write(dir.getRoot(), "config.mh", config("srv"));
		list = start("app-rom", 2);
		assertEquals(2, list.size());
		assertEquals("srv", timestamp(list.getCurConfigData()));
		assertTrue(server.requests.get(0),
				server.requests.get(0).endsWith("/config.mh?appid=app-rom&adtype=2&country=" + cc + "&timestamp=rom"));
		assertEquals("srv", timestamp(ConfigDataStore.loadConfig(activity, "app-rom", "2", cc)));
		assertEquals("srv", timestamp(WmatzConfigCenter.configCache.get("app-rom2" + cc)));

		list = start("app-srv", 2);
		assertEquals(1, list.size());
		assertEquals("srv", timestamp(list.getCurConfigData()));
		assertTrue(server.requests.get(1).endsWith("&country=" + cc + "&timestamp="));

		// the server has no config: the bundled asset's banner section, cached and stored
		new File(dir.getRoot(), "config.mh").delete();
		WmatzConfigCenter.configCache.remove("wmatz-example2" + cc);
		list = start("wmatz-example", 2);
		assertEquals(1, list.size());
		assertEquals("wmatz-example", list.getCurConfigData().getRations().get(0).key);
		assertEquals(66, list.getCurConfigData().getRations().get(0).type);
		assertSame(list.getCurConfigData(), WmatzConfigCenter.configCache.get("wmatz-example2" + cc));
		assertEquals(5000, ConfigDataStore.loadConfig(activity, "wmatz-example", "2", cc).getRations().get(0).timeOut);
	}

	@Test
	public void splashKeepsServerConfigPendingUntilNextRequest() throws IOException {
		TestSupport.write(dir.getRoot(), "config.mh", config("srv"));
		// nothing held yet: the server's config is taken at once
		WmatzConfigDataList list = start("app-splash-new", 32);
		assertEquals("srv", timestamp(list.getCurConfigData()));
		assertTrue(server.requests.get(0), server.requests.get(0).endsWith("&timestamp=0"));

		// a stored copy in use: the server's config waits while the splash timer runs
		ConfigDataStore.saveConfig(activity, "app-splash", "32", cc, config("rom"));
		list = start("app-splash", 32);
		assertEquals(2, server.requests.size());
		assertEquals(1, list.size());
		assertEquals("rom", timestamp(list.getConfigData(false)));
		// the core's next request takes it
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("srv", timestamp(list.getCurConfigData()));
		assertEquals(2, list.size());
	}

	@Test
	public void storedSourceLeavesNoThreadRunningWithoutSplashTimer() throws InterruptedException {
		ThreadGroup group = new ThreadGroup("rom-source");
		Thread maker = new Thread(group, () -> new RomConfigSource(null));
		maker.start();
		maker.join();
		assertEquals(0, group.activeCount());
	}

	@Test
	public void sameTimestampOrInvalidJsonIsNothingNew() throws IOException {
		ConfigDataStore.saveConfig(activity, "app-same", "2", cc, config("rom"));
		TestSupport.write(dir.getRoot(), "config.mh", config("rom"));
		WmatzConfigDataList list = start("app-same", 2);
		assertEquals(1, server.requests.size());
		assertEquals(1, list.size());
		assertNull(ConfigDataStore.parseConfig("{\"extra\":", cc));
	}
}
