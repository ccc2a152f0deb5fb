// Stand-in for Tauri's Android runtime (app.tauri.plugin.JSObject), which no registry serves.
package app.tauri.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object whose puts return it, so they chain.
 */
public class JSObject extends JSONObject {
    public JSObject() {
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return this;
    }

    @Override
    public JSObject put(String name, boolean value) {
        return put(name, (Object) value);
    }

    @Override
    public JSObject put(String name, int value) {
        return put(name, (Object) value);
    }
}
