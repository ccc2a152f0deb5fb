package com.welvelix.wallet;

import app.tauri.plugin.Channel;

import unnamed.Checks;

/**
 * Arguments of attach: the channel that page events go to.
 */
public final class DappAttachArgs {
    private Channel channel;

    /**
     * Reading before the field is set throws IllegalStateException naming channel, so this never
     * returns null.
     */
    public final Channel getChannel() {
        Channel channel = this.channel;
        if (channel != null) {
            return channel;
        }
        Checks.uninitialized("channel");
        throw null;
    }
}
