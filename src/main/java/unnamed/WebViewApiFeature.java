/*
 * Names one support-glue feature. isSupported asks WebViewFeatures again on every call and gives
 * false when no glue was found.
 */
package unnamed;

/**
 * One named WebView feature.
 */
public final class WebViewApiFeature {
    public final String name;

    public WebViewApiFeature(String name) {
        this.name = name;
    }

    public boolean isSupported() {
        return WebViewFeatures.isSupported(this.name);
    }
}
