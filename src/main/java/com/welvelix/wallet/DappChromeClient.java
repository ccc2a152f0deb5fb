/*
 * Settles page-initiated browser prompts without exposing device features. Permission, geolocation
 * and file-chooser requests are refused, prompts are cancelled, and beforeunload is confirmed
 * silently. Alerts and confirms go to DappBrowser.pageDialog, which applies the rate limit.
 * Progress and title changes write browser state and emit it.
 */
package com.welvelix.wallet;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class DappChromeClient extends WebChromeClient {
    public final DappBrowser browser;

    public DappChromeClient(DappBrowser dappBrowser) {
        this.browser = dappBrowser;
    }

    @Override // android.webkit.WebChromeClient
    public void onPermissionRequest(PermissionRequest request) {
        // Every permission request, such as camera or microphone, is denied without asking the
        // user.
        request.deny();
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Confirming lets the page unload without showing a leave-page dialog.
        result.confirm();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Alerts get only an OK button; pageDialog may cancel them when the rate limit is hit.
        this.browser.pageDialog(url, message, result, false);
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Prompts are cancelled, so the page's prompt() call returns null.
        result.cancel();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        this.browser.pageDialog(url, message, result, true);
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Passing null reports that no file was chosen, and returning true ends the request.
        filePathCallback.onReceiveValue(null);
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Refuses the location request and does not remember the answer.
        callback.invoke(origin, false, false);
    }

    @Override // android.webkit.WebChromeClient
    public void onProgressChanged(WebView view, int newProgress) {
        this.browser.progress = newProgress;
        this.browser.emitState();
    }

    @Override // android.webkit.WebChromeClient
    public void onReceivedTitle(WebView view, String title) {
        this.browser.emitState();
    }
}
