/*
 * Starts ExampleActivity under Robolectric and drives the main looper until the banner container
 * has a child and the interstitial reports shown, or until 20 seconds pass. It then prints the
 * container's view tree and the interstitial result.
 */
package org.cylerex.wmatz.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs ExampleActivity under Robolectric and prints what the SDK showed (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws InterruptedException {
		ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
		// This is a wall-clock limit, so the printout can show an empty container or false.
		long end = System.currentTimeMillis() + 20000;
		while ((activity.container.getChildCount() == 0 || !activity.interstitialShown)
				&& System.currentTimeMillis() < end) {
			// Runs the work posted to the main thread, such as the core's requestAdSuccess
			// runnables; the sleep lets scheduler threads post more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("Banner container holds " + activity.container.getChildCount() + " view(s):");
		print(activity.container, "  ");
		System.out.println("Interstitial shown: " + activity.interstitialShown + ", dialog: "
				+ ShadowDialog.getLatestDialog());
	}

	/**
	 * Prints depth first, indenting each nested ViewGroup two more spaces.
	 */
	private static void print(ViewGroup group, String indent) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			System.out.println(indent + child.getClass().getName() + " " + child.getWidth() + "x" + child.getHeight());
			if (child instanceof ViewGroup) {
				print((ViewGroup) child, indent + "  ");
			}
		}
	}
}
