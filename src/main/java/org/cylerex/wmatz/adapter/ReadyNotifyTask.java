/*
 * Runnable posted to a Handler so that notifyReadyListener runs on that Handler's thread instead
 * of the reporting thread.
 */
package org.cylerex.wmatz.adapter;

final class ReadyNotifyTask implements Runnable {

    private WmatzInterstitialCustomEventPlatformAdapter platformAdapter;

    ReadyNotifyTask(WmatzInterstitialCustomEventPlatformAdapter wmatzAdapter) {
        this.platformAdapter = wmatzAdapter;
    }

    @Override
    public final void run() {
        platformAdapter.notifyReadyListener();
    }
}
