package unnamed;

import android.webkit.WebView;

import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * The support glue's calls on one WebView.
 */
public final class WebViewSupport {
    public final WebViewProviderBoundaryInterface provider;

    public WebViewSupport(WebViewProviderBoundaryInterface provider) {
        this.provider = provider;
    }

    public static WebViewSupport providerFor(WebView webView) {
        // Precondition: the glue exists. With factory null, this throws NullPointerException.
        return new WebViewSupport(WebViewGlue.factory.createWebView(webView));
    }

    /**
     * Runs script at the start of each document whose origin matches one of the rules.
     */
    public static void addStartScript(WebView webView, String script, Set<String> rules) {
        // Each call adds another script; none is replaced.
        providerFor(webView).provider.addDocumentStartJavaScript(script, rules.toArray(new String[0]));
    }
}
