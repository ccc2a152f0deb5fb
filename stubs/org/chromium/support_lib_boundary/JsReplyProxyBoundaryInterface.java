// Stand-in for the system WebView's support-library boundary (org.chromium.support_lib_boundary):
// only the members that the plugin's helpers call.
package org.chromium.support_lib_boundary;

/**
 * Posts back to the page that sent a message.
 */
public interface JsReplyProxyBoundaryInterface {
    void postMessage(String message);
}
