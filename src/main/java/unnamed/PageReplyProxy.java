/*
 * Wraps the support glue's reply proxy so DappBrowser can answer a page through ReplyProxy. post
 * hands the text on unchanged.
 */
package unnamed;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

/**
 * The WebView's reply proxy for one page.
 */
public final class PageReplyProxy implements ReplyProxy {
    public final JsReplyProxyBoundaryInterface boundary;

    public PageReplyProxy(JsReplyProxyBoundaryInterface boundary) {
        this.boundary = boundary;
    }

    @Override
    public void post(String message) {
        this.boundary.postMessage(message);
    }
}
