/*
 * Enforces the browser's navigation rules and reports page lifecycle to DappBrowser. Each
 * main-frame load start, finish, error or certificate failure updates the browser's loading,
 * progress and lastError fields, then calls emitState. Https origins seen at load start are
 * recorded for clearData. A crashed renderer closes the browser and emits a "closed" event.
 */
package com.welvelix.wallet;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.tauri.plugin.JSObject;

import java.util.Set;

import unnamed.Checks;

public final class DappWebViewClient extends WebViewClient {
    public final DappBrowser browser;

    public DappWebViewClient(DappBrowser dappBrowser) {
        this.browser = dappBrowser;
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String restricted = this.browser.viewerHost;
        if (restricted != null && request.isForMainFrame() && !Checks.same(request.getUrl().getHost(), restricted)) {
            return true;
        }
        if (!Checks.same(request.getUrl().getScheme(), "https")) {
            if (request.isForMainFrame()) {
                this.browser.emit(new JSObject().put("type", "blocked").put("url", request.getUrl().toString()));
            }
            return true;
        }
        return false;
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url != null) {
            Uri hostUri = Uri.parse(url);
            if (Checks.same(hostUri.getScheme(), "https")) {
                String host = hostUri.getHost();
                if (!(host == null || host.length() == 0) && hostUri != null) {
                    Set<String> visitedOrigins = this.browser.visitedOrigins;
                    StringBuilder append = new StringBuilder().append("https://").append(hostUri.getHost());
                    append.append(hostUri.getPort() != -1 ? ":" + hostUri.getPort() : "");
                    visitedOrigins.add(append.toString());
                }
            }
        }
        this.browser.loading = true;
        this.browser.progress = 0;
        this.browser.lastError = null;
        this.browser.emitState();
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        this.browser.loading = false;
        this.browser.progress = 100;
        this.browser.emitState();
    }

    @Override // android.webkit.WebViewClient
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        this.browser.emitState();
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses to load over an invalid certificate, and the error text reaches the
        // app through state.
        handler.cancel();
        this.browser.lastError = "This site's security certificate is not valid.";
        this.browser.loading = false;
        this.browser.emitState();
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // HTTP authentication requests are cancelled without asking for credentials.
        handler.cancel();
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Subresource failures are ignored, so only a failed page load sets lastError. A null
        // description falls back to a fixed message.
        if (!request.isForMainFrame()) {
            return;
        }
        CharSequence desc = error.getDescription();
        this.browser.lastError = desc != null ? desc.toString() : null;
        if (this.browser.lastError == null) {
            this.browser.lastError = "The page could not be loaded.";
        }
        this.browser.loading = false;
        this.browser.emitState();
    }

    @Override // android.webkit.WebViewClient
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The browser is torn down before the event goes out. Returning true reports the crash as
        // handled, so only the page view is lost and the app keeps running.
        this.browser.destroy();
        this.browser.emit(new JSObject().put("type", "closed").put("reason", "The page stopped responding."));
        return true;
    }

}
