/*
 * Starts UpdateService with title and link extras and checks both outcomes of a download. A file
 * the server has is saved as title.apk in the app's external files directory and opened with an
 * install intent. A file it lacks brings a toast and leaves no file behind. The service stops
 * itself in both cases. The server is started from the test folder and logs each GET it receives,
 * and stop shuts it down after the test.
 */
package org.cylerex.wmatz.controller.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.cylerex.wmatz.TestSupport;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AdServerStandIn server;

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Builds the service with the extras, then runs create and startCommand with flags 0 and start
	 * id 1, returning the instance for the checks.
	 */
	private static UpdateService start(String title, String link) {
		Intent intent = new Intent().putExtra("mogo_title", title).putExtra("mogo_link", link);
		return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void savesAndOpensInstallerOrToastsAndLeavesNoFile() throws Exception {
		server = TestSupport.startServer(tmp.getRoot());
		// dl/game.apk exists under the served folder. dl/gone.apk never does, and that gives the
		// failure case.
		TestSupport.write(tmp.getRoot(), "dl/game.apk", "apk bytes");
		Application app = RuntimeEnvironment.getApplication();
		File dir = app.getExternalFilesDir(null);

		UpdateService service = start("Game", "http://dl.test/dl/game.apk");
		// The download finishes asynchronously, so the test polls until the install intent
		// appears.
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		File file = new File(dir, "Game.apk");
		assertEquals("apk bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// NEW_TASK is needed because the activity is started from a service context.
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(shadowOf(service).isStoppedBySelf());

		service = start("Gone", "http://dl.test/dl/gone.apk");
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
		// The toast text puts the title in quotes.
		assertEquals("\"Gone\" download failed", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(dir, "Gone.apk").exists());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf(service).isStoppedBySelf());
		// There is exactly one GET per link, and the dl.test host reaches the test server.
		assertEquals("[GET http://dl.test/dl/game.apk, GET http://dl.test/dl/gone.apk]", server.requests.toString());
	}
}
