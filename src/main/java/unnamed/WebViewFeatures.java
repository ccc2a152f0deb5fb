package unnamed;

import java.util.Arrays;

/**
 * The WebView features the plugin asks for, read from the support glue on each call.
 */
public final class WebViewFeatures {
    public static final WebViewApiFeature multiProfile = new WebViewApiFeature("MULTI_PROFILE");
    public static final WebViewApiFeature messageListener = new WebViewApiFeature("WEB_MESSAGE_LISTENER");

    public static boolean isSupported(String name) {
        // A WebView without the glue supports nothing, so every feature reads false instead of
        // failing.
        return WebViewGlue.factory != null && Arrays.asList(WebViewGlue.factory.getSupportedFeatures()).contains(name);
    }

    public static UnsupportedOperationException unsupported() {
        // Returned, not thrown, so callers throw it where a needed feature is missing.
        return new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
