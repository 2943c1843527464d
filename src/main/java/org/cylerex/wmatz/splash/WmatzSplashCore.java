package org.cylerex.wmatz.splash;

/** The splash core type that adapters can be handed. */
public class WmatzSplashCore {
}
