package org.cylerex.wmatz.flip;

/**
 * Callback for watching a flip as it runs.
 */
public abstract interface FlipListener
{
  /**
   * Called once per animation frame with that frame's interpolated time.
   */
  public abstract void onFlipProgress(float progress);
}
