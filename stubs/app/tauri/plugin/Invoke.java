// Stand-in for Tauri's Android runtime (app.tauri.plugin.Invoke), which no registry serves:
// one call of a command, its JSON arguments read with Jackson as Tauri does.
package app.tauri.plugin;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.function.Consumer;

/**
 * One invocation of a command: its arguments, and the answer the plugin gives, which the host
 * reads from {@link #resolved} or {@link #rejected}.
 */
public class Invoke {
    private final JSObject args;
    private final Consumer<JSObject> channelHandler;
    /** What the command resolved with (empty for a plain resolve), or null. */
    public JSObject resolved;
    /** The message the command was rejected with, or null. */
    public String rejected;

    /**
     * A channel argument (the app's "__CHANNEL__:id" string) becomes a channel whose messages
     * reach channelHandler.
     */
    public Invoke(JSObject args, Consumer<JSObject> channelHandler) {
        this.args = args;
        this.channelHandler = channelHandler;
    }

    /**
     * Any channel argument becomes a channel to the one channelHandler, and its id string is never
     * read. Tauri reads the id from the string.
     */
    public <T> T parseArgs(Class<T> type) {
        SimpleModule channels = new SimpleModule().addDeserializer(Channel.class, new JsonDeserializer<Channel>() {
            @Override
            public Channel deserialize(JsonParser parser, DeserializationContext context) {
                return new Channel(channelHandler);
            }
        });
        ObjectMapper mapper = new ObjectMapper().registerModule(channels)
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            return mapper.readValue(args.toString(), type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject data) {
        resolved = data;
    }

    public void reject(String message) {
        rejected = message;
    }
}
