// Stand-in for the system WebView's support-library boundary (org.chromium.support_lib_boundary):
// only the members that the plugin's helpers call.
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

/**
 * The WebView's support glue: its feature list, its profiles and a provider per WebView.
 */
public interface WebViewProviderFactoryBoundaryInterface {
    String[] getSupportedFeatures();

    ProfileStoreBoundaryInterface getProfileStore();

    WebViewProviderBoundaryInterface createWebView(WebView webView);
}
