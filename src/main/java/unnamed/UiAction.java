package unnamed;

import app.tauri.plugin.JSObject;

/**
 * A command's body, run on the UI thread for the value the invoke resolves with.
 */
public interface UiAction {
    /**
     * Each implementation picks its body by classId, so one call runs exactly one command.
     */
    JSObject invoke();
}
