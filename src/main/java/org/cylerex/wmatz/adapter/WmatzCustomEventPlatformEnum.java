/*
 * Three fixed values identifying custom event platform slots.
 */
package org.cylerex.wmatz.adapter;

public enum WmatzCustomEventPlatformEnum
{
  WmatzCustomEventPlatform_1, WmatzCustomEventPlatform_2, WmatzCustomEventPlatform_3;
}
