// Stand-in for Tauri's Android runtime (app.tauri.plugin.Plugin), which no registry serves:
// the members that the plugin calls or overrides, doing nothing of their own.
package app.tauri.plugin;

import android.app.Activity;
import android.webkit.WebView;

import unnamed.HostLifecycle;

/**
 * Base of a plugin: the host hands it the app's WebView once, then its lifecycle events.
 */
public abstract class Plugin {
    public Plugin(Activity activity) {
    }

    public void load(WebView webView) {
    }

    public void onResume(HostLifecycle owner) {
    }

    public void onPause(HostLifecycle owner) {
    }

    public void onDestroy(HostLifecycle owner) {
    }
}
