package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;

/**
 * Turns the WebView's message callback into the bridge listener's message and reply proxy.
 */
public final class MessageListenerAdapter implements WebMessageListenerBoundaryInterface {
    public final BridgeListener listener;
    /** A number the shrinker gave; kept as given. */
    public final int marker;

    public MessageListenerAdapter(BridgeListener listener, int marker) {
        this.listener = listener;
        this.marker = marker;
    }

    @Override
    public void onPostMessage(WebView view, WebMessageBoundaryInterface message, Uri sourceOrigin, boolean isMainFrame, JsReplyProxyBoundaryInterface replyProxy) {
        // Each call wraps the raw data and the reply proxy anew. Only string data is read, so
        // every PageMessage has type 0.
        this.listener.onPostMessage(view, new PageMessage(message.getData()), sourceOrigin, isMainFrame, new PageReplyProxy(replyProxy));
    }
}
