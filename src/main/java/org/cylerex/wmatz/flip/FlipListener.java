/*
 * Callback given the interpolated time of every FlipAnimation frame.
 */
package org.cylerex.wmatz.flip;

public interface FlipListener
{
  void onFlipProgress(float progress);
}
