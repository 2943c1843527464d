package org.cylerex.wmatz.splash;

/** The splash listener type that adapters can be handed. */
public interface WmatzSplashListener {
}
