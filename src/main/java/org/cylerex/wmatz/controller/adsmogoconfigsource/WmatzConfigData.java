package org.cylerex.wmatz.controller.adsmogoconfigsource;

import java.util.List;

import org.cylerex.wmatz.model.obj.Extra;
import org.cylerex.wmatz.model.obj.Ration;

/**
 * A parsed config: its extra section and its rations, which the core runs in order.
 */
public class WmatzConfigData {
	private final Extra extra;
	private final List<Ration> rations;

	public WmatzConfigData(Extra extra, List<Ration> rations) {
		this.extra = extra;
		this.rations = rations;
	}

	public Extra getExtra() {
		return extra;
	}

	public List<Ration> getRations() {
		return rations;
	}
}
