package com.welvelix.wallet;

import unnamed.ReplyProxy;

/**
 * Holds the proxy that sent a request and the page's original id, so the response echoes that id.
 */
final class DappBrowser$Pending {
    public final ReplyProxy proxy;
    public final Object id;

    public DappBrowser$Pending(ReplyProxy proxy, Object id) {
        this.proxy = proxy;
        this.id = id;
    }

}
