package org.cylerex.wmatz.model.obj;

/**
 * A config's extra section.
 */
public class Extra {
	public String timestamp = "";
	/** Whether a download asks the user first. */
	public boolean downloadIsShowDialog;
}
