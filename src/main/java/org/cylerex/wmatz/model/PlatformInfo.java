package org.cylerex.wmatz.model;

/**
 * Adapter class names of one platform type. A type is 0 for the SDK class, 1 for the API class,
 * 2 for the SDK class when it loads and else the API class, and 3 for a custom event class.
 */
public class PlatformInfo {
	public int bannerType;
	public String bannerApiAdapter = "";
	public String bannerSdkAdapter = "";
	public int interstitialType;
	public String interstitialApiAdapter = "";
	public String interstitialSdkAdapter = "";
	public int interstitialFlag;
	public int splashType;
	public String splashApiAdapter = "";
	public String splashSdkAdapter = "";
	public int videoType;
	public String videoApiAdapter = "";
	public String videoSdkAdapter = "";
	public int videoFlag;
}
