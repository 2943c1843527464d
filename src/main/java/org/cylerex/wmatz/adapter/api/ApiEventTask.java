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
		HttpGet.get(String.format(APIAdapter.eventUrlFormat, ApiRequestTask.encode(type),
				ApiRequestTask.encode(adapter.getRation().key), ApiRequestTask.encode(sessionId),
				ApiRequestTask.encode(sid)));
	}
}
