// Stand-in for Tauri's Android runtime (app.tauri.plugin.Channel), which no registry serves.
package app.tauri.plugin;

import java.util.function.Consumer;

/**
 * A channel that the app opened: each message sent reaches the app's handler.
 */
public class Channel {
    private final Consumer<JSObject> handler;

    public Channel(Consumer<JSObject> handler) {
        this.handler = handler;
    }

    public void send(JSObject data) {
        handler.accept(data);
    }
}
