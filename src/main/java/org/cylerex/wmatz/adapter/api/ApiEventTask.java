package org.cylerex.wmatz.adapter.api;

import org.cylerex.wmatz.util.HttpGet;

/**
 * Sends one cloud API event (type "2" is the click) on APIAdapter's scheduler.
 */
final class ApiEventTask implements Runnable {
	private final APIAdapter adapter;
	private final String type;
	private final String sessionId;
	private final String sid;

	ApiEventTask(APIAdapter adapter, String type, String sessionId, String sid) {
		this.adapter = adapter;
		this.type = type;
		this.sessionId = sessionId;
		this.sid = sid;
	}

	@Override
	public void run() {
		// sid fills a fourth field only if the format has one
		HttpGet.get(String.format(APIAdapter.eventUrlFormat, HttpGet.encode(type),
				HttpGet.encode(adapter.getRation().key), HttpGet.encode(sessionId),
				HttpGet.encode(sid)));
	}
}
