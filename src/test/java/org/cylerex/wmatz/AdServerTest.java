package org.cylerex.wmatz;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServerStandIn;

/**
 * An app's Activity whose content is the ad container box, with the ad-server stand-in serving
 * the files of dir.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdServerTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	protected AdServerStandIn server;
	protected Activity activity;
	protected RelativeLayout box;

	@Before
	public void startAdServer() throws Exception {
		server = TestSupport.startServer(dir.getRoot());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		box = new RelativeLayout(activity);
		activity.setContentView(box);
	}

	@After
	public void stopAdServer() {
		server.stop();
	}

	/** How many requests so far hold part; the server's thread may still add to the list. */
	protected long requests(String part) {
		return new ArrayList<String>(server.requests).stream().filter(r -> r.contains(part)).count();
	}
}
