package com.welvelix.wallet;

import unnamed.Checks;

/**
 * Arguments of push: the text posted to the page as given.
 */
public final class DappPushArgs {
    private String payload;

    /**
     * Throws IllegalStateException naming payload when push came without one.
     */
    public final String getPayload() {
        String payload = this.payload;
        if (payload != null) {
            return payload;
        }
        Checks.uninitialized("payload");
        throw null;
    }
}
