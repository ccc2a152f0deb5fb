package unnamed;

import android.webkit.DownloadListener;

import com.welvelix.wallet.DappBrowser;

/**
 * Hands every download the page starts to DappBrowser, which ignores it.
 */
public final class NoDownloads implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Every download the page starts, of any type or size, takes this path.
        DappBrowser.ignoreDownload(url, userAgent, contentDisposition, mimeType, contentLength);
    }
}
