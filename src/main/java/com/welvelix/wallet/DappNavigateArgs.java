package com.welvelix.wallet;

import unnamed.Checks;

/**
 * Arguments of navigate: the https address to load.
 */
public final class DappNavigateArgs {
    private String url;

    /**
     * Throws IllegalStateException naming url when navigate came without one.
     */
    public final String getUrl() {
        String url = this.url;
        if (url != null) {
            return url;
        }
        Checks.uninitialized("url");
        throw null;
    }
}
