/*
 * Android view animation that flips a view about a fixed pivot over 800 ms, turning it around Y
 * when horizontal and around X otherwise, and pushing it back in depth mid-flip; each frame also
 * reports progress to an optional FlipListener.
 */
package org.cylerex.wmatz.flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation
{
  private Camera camera;
  private FlipListener listener;
  private boolean horizontal = true;
  private final boolean rotateForward;
  private final float pivotX;
  private final float pivotY;

  public FlipAnimation(float pivotX, float pivotY, boolean rotateForward, boolean horizontal)
  {
    this.horizontal = horizontal;
    this.pivotX = pivotX;
    this.pivotY = pivotY;
    this.rotateForward = rotateForward;
    setDuration(800L);
  }

  public final void setFlipListener(FlipListener flipListener)
  {
    listener = flipListener;
  }

  @Override
  protected final void applyTransformation(float interpolatedTime, Transformation t)
  {
    if (listener != null)
      listener.onFlipProgress(interpolatedTime);
    float direction = this.rotateForward ? 180.0F : -180.0F;
    float angle = direction * interpolatedTime;
    // Past halfway the angle drops by 180 degrees, so forward at t=0.75 gives 135-180=-45.
    boolean pastHalf = interpolatedTime > 0.5F;
    if (pastHalf)
    {
      angle -= 180.0F;
    }
    // Depth is 0 at both ends and peaks at 155 at t=0.5.
    float depth = 310.0F * (0.5F - Math.abs(interpolatedTime - 0.5F));
    Matrix matrix = t.getMatrix();
    this.camera.save();
    this.camera.translate(0.0F, 0.0F, depth);
    if (this.horizontal)
      this.camera.rotateY(angle);
    else
      this.camera.rotateX(angle);
    this.camera.getMatrix(matrix);
    this.camera.restore();
    // Shifting by the pivot before and back after makes the rotation turn about pivotX, pivotY
    // rather than the origin.
    matrix.preTranslate(-pivotX, -pivotY);
    matrix.postTranslate(pivotX, pivotY);
  }

  @Override
  public final void initialize(int width, int height, int parentWidth, int parentHeight)
  {
    super.initialize(width, height, parentWidth, parentHeight);
    // The camera exists only after initialize, which the framework calls before
    // applyTransformation.
    camera = new Camera();
  }
}
