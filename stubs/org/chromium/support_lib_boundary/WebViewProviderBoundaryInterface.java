// Stand-in for the system WebView's support-library boundary (org.chromium.support_lib_boundary):
// only the members that the plugin's helpers call.
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

/**
 * The support calls on one WebView.
 */
public interface WebViewProviderBoundaryInterface {
    void setProfile(String profileName);

    /** The listener is a handler for {@link WebMessageListenerBoundaryInterface}'s calls. */
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);

    void addDocumentStartJavaScript(String script, String[] allowedOriginRules);
}
