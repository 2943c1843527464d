package org.cylerex.wmatz.model.obj;

/**
 * One ad network entry of a config: its platform type, name, key and timeout in milliseconds.
 */
public class Ration {
	public int type;
	public String name = "";
	public String key = "";
	public int timeOut;
}
