package org.cylerex.wmatz;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cylerex.wmatz.util.TaskScheduler;

import adserver.AdServerStandIn;

/**
 * Starts the ad-server stand-in behind the JVM's proxy setting, and waits on background work.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Serves the files of dir; every http request of the SDK goes to it. */
	public static AdServerStandIn startServer(File dir) throws IOException {
		AdServerStandIn server = new AdServerStandIn(0, dir).start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	public static void write(File dir, String path, String text) throws IOException {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper until condition holds, failing after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 10 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, without running the main looper, until the work queued so far on scheduler has run. */
	public static void drain(TaskScheduler scheduler) {
		CountDownLatch done = new CountDownLatch(1);
		scheduler.schedule(done::countDown, 0, TimeUnit.SECONDS);
		try {
			assertTrue("scheduler still busy after 10 s", done.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
