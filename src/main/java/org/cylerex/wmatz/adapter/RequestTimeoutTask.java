/*
 * Timer task that passes the expiry of a request timer to the adapter's requestTimeOut callback.
 */
package org.cylerex.wmatz.adapter;

import java.util.TimerTask;

final class RequestTimeoutTask extends TimerTask {
    
    private WmatzAdapter adapter;

    RequestTimeoutTask(WmatzAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.requestTimeOut();
    }
}
