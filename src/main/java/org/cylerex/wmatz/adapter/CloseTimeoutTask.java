/*
 * Timer task that runs when the close timeout expires: it cancels the adapter's close timer first
 * and then reports the interstitial as closed to the close listener.
 */
package org.cylerex.wmatz.adapter;

import java.util.TimerTask;

import org.cylerex.wmatz.util.L;

final class CloseTimeoutTask extends TimerTask {
    
    private WmatzInterstitialCustomEventPlatformAdapter platformAdapter;

    CloseTimeoutTask(WmatzInterstitialCustomEventPlatformAdapter wmatzAdapter) {
        this.platformAdapter = wmatzAdapter;
    }

    @Override
    public final void run() {
        
        L.d("AdsMOGO SDK", "WmatzInterstitialCustomEventPlatform colseedTimeOut");
        
        platformAdapter.cancelCloseTimer();

        platformAdapter.notifyInterstitialClosed();
    }
}
