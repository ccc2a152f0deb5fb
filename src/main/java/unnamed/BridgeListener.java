/*
 * Passes each message the page posts on the bridge to DappBrowser.receivePageMessage. Along with
 * it go the held browser, the view, the source origin, the main-frame flag and the reply proxy, so
 * the browser can check the message and answer it.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import com.welvelix.wallet.DappBrowser;

/**
 * Lambda 4: hands each message the page posts to the bridge to DappBrowser.
 */
public final class BridgeListener {
    public final DappBrowser browser;
    public final int classId;

    public BridgeListener(DappBrowser browser, int classId) {
        this.browser = browser;
        this.classId = classId;
    }

    public void onPostMessage(WebView view, PageMessage message, Uri sourceOrigin, boolean isMainFrame, PageReplyProxy replyProxy) {
        DappBrowser.receivePageMessage(this.browser, view, message, sourceOrigin, isMainFrame, replyProxy);
    }
}
