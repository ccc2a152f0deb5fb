/*
 * Holds the one flag setVisible reads: true shows the overlay, false hides it.
 */
package com.welvelix.wallet;

/**
 * Arguments of setVisible.
 */
public final class DappVisibleArgs {
    private boolean visible;

    public final boolean getVisible() {
        return this.visible;
    }
}
