package com.welvelix.wallet;

import unnamed.Checks;

/**
 * Arguments of respond: the request's id as the app got it, and the result or error as JSON text.
 */
public final class DappRespondArgs {
    private String id;
    private String result;
    private String error;

    public final String getId() {
        String id = this.id;
        if (id != null) {
            return id;
        }
        Checks.uninitialized("id");
        throw null;
    }

    /**
     * result and error may both be null. When given, either one is JSON text that is parsed before
     * the reply.
     */
    public final String getResult() {
        return this.result;
    }

    public final String getError() {
        return this.error;
    }
}
