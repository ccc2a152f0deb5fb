package unnamed;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

/**
 * The system WebView's support glue, looked up as a device does, by its class name; null when the
 * WebView has none.
 */
public final class WebViewGlue {
    /**
     * Looked up once when the class loads. Later calls reuse this value, including null.
     */
    public static final WebViewProviderFactoryBoundaryInterface factory = find();

    private static WebViewProviderFactoryBoundaryInterface find() {
        try {
            return (WebViewProviderFactoryBoundaryInterface) Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil")
                    .getMethod("createWebViewProviderFactory").invoke(null);
        } catch (ReflectiveOperationException e) {
            // A missing class or method gives null, which makes every feature unsupported.
            return null;
        }
    }
}
