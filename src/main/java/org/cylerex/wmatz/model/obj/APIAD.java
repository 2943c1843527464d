/*
 * Text fields start as "", so one the server omits reads as empty rather than null; both int
 * fields start at 0.
 */
package org.cylerex.wmatz.model.obj;

/**
 * A cloud API ad as the server sends it.
 */
public class APIAD {
	public String sid = "";
	public String adText = "";
	public String adImg = "";
	public String linkUrl = "";
	public String apk = "";
	public int adType;
	/**
	 * In APIAdapterTest, link_type 1 opens the in-app browser and 2 starts an APK download.
	 */
	public int linkType;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setAdText(String adText) {
		this.adText = adText;
	}

	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}
}
