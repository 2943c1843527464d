/*
 * Checks FlipAnimation's camera calls on each frame, and their effect on the geometry, by
 * shadowing Camera with FlatCamera. FlatCamera logs each translate and rotate and turns a rotation
 * into a cosine scale on one axis. flip builds a 100 by 40 animation, samples it at 200, 400, 600
 * and 800 ms with a linear interpolator, and maps the point (130, 50) through each frame's matrix.
 * The flip listener records the progress of every frame.
 */
package org.cylerex.wmatz.flip;

import static org.junit.Assert.*;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlipAnimationTest.FlatCamera.class)
public class FlipAnimationTest {

	/** Robolectric's Camera is a no-op: this one logs turns and projects them flat. */
	@Implements(Camera.class)
	public static class FlatCamera {
		/**
		 * The log is static so that flip can clear it and the test can read it for whichever
		 * Camera the animation uses.
		 */
		static final List<String> log = new ArrayList<>();
		private float sx = 1, sy = 1;

		@Implementation
		protected void translate(float x, float y, float z) {
			log.add("z" + z);
		}

		@Implementation
		protected void rotateY(float deg) {
			log.add("Y" + deg);
			// Only the cosine is kept, so 45 and -45 give the same scale, and -315 matches 45.
			sx = (float) Math.cos(Math.toRadians(deg));
		}

		@Implementation
		protected void rotateX(float deg) {
			log.add("X" + deg);
			sy = (float) Math.cos(Math.toRadians(deg));
		}

		@Implementation
		protected void getMatrix(Matrix matrix) {
			// The matrix holds the scale alone. The mapped points show the shift around the pivot
			// (30, 10) comes from FlipAnimation itself.
			matrix.setScale(sx, sy);
		}
	}

	/** Frames at 200..800 ms; where (130, 50) lands in each. */
	private static float[] flip(boolean forward, boolean horizontal, List<Float> progress) {
		FlatCamera.log.clear();
		FlipAnimation anim = new FlipAnimation(30, 10, forward, horizontal);
		anim.setFlipListener(progress::add);
		anim.setInterpolator(new LinearInterpolator());
		// Width 100 and height 40. Progress 0.25 at 200 ms and 1 at 800 ms imply an 800 ms
		// duration.
		anim.initialize(100, 40, 100, 40);
		anim.setStartTime(0);
		float[] points = new float[8];
		for (int i = 0; i < 8; i += 2) {
			Transformation t = new Transformation();
			// i runs 0, 2, 4, 6, so the times are 200, 400, 600 and 800 ms, and each mapped point
			// goes to points[i] and points[i+1].
			anim.getTransformation(100 * (i + 2), t);
			t.getMatrix().mapPoints(points, i, new float[] {130, 50}, 0, 1);
		}
		return points;
	}

	@Test
	public void turnsHalfWayRoundThePivotAndReportsEachFrame() {
		List<Float> progress = new ArrayList<>();
		// c is cos 45°, about 0.7071. A point 100 px right of pivot x 30 lands at 30 + 70.71 =
		// 100.71.
		float c = (float) Math.cos(Math.PI / 4);
		// forward about Y: 45, 90 (edge on), then shifted by 180 past half so the face never mirrors
		float[] p = flip(true, true, progress);
		// At 600 ms the angle 135 is logged as -45, because 180 is taken off past the half; at 90°
		// the x scale is 0, so the point sits on x 30.
		assertEquals(Arrays.asList("z77.5", "Y45.0", "z155.0", "Y90.0", "z77.5", "Y-45.0", "z0.0", "Y0.0"), FlatCamera.log);
		assertArrayEquals(new float[] {30 + 100 * c, 50, 30, 50, 30 + 100 * c, 50, 130, 50}, p, 1e-3f);
		assertEquals(Arrays.asList(0.25f, 0.5f, 0.75f, 1f), progress);
		// backward about X: the other way round, the pivot row stays put
		p = flip(false, false, progress);
		assertEquals(Arrays.asList("z77.5", "X-45.0", "z155.0", "X-90.0", "z77.5", "X-315.0", "z0.0", "X-360.0"), FlatCamera.log);
		// Backward about X the angles run -45, -90, -315, -360. The y offset of 40 from pivot row
		// 10 scales to 40c, then 0, then 40c, then 40, while x stays 130.
		assertArrayEquals(new float[] {130, 10 + 40 * c, 130, 10, 130, 10 + 40 * c, 130, 50}, p, 1e-3f);
	}
}
