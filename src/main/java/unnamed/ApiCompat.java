package unnamed;

import android.webkit.WebSettings;

/**
 * The settings call that needs API 26, apart so older devices never load it.
 */
public final class ApiCompat {
    public static void applyToSettings(WebSettings settings) {
        // Turns on the WebView's Safe Browsing checks for the pages this view loads.
        settings.setSafeBrowsingEnabled(true);
    }
}
