// Stand-in for the system WebView's support-library boundary (org.chromium.support_lib_boundary):
// only the members that the plugin's helpers call.
package org.chromium.support_lib_boundary;

import android.net.Uri;
import android.webkit.WebView;

/**
 * What the WebView calls when a page posts to a listener's JavaScript object.
 */
public interface WebMessageListenerBoundaryInterface {
    void onPostMessage(WebView view, WebMessageBoundaryInterface message, Uri sourceOrigin, boolean isMainFrame, JsReplyProxyBoundaryInterface replyProxy);
}
