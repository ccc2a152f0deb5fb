package com.welvelix.wallet;

/**
 * Holds no state.
 */
final class DappBrowser$Companion {
    public DappBrowser$Companion() {
    }
}
