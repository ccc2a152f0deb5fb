/*
 * Embeds a second WebView beside the Tauri host WebView for browsing https pages, and drives it
 * through plugin commands. Each @Command parses its arguments on the calling thread and queues the
 * work with ui(); the matching *OnUi method then acts on the single current view held in web.
 * Pages talk back through a message listener. onBridgeMessage filters incoming messages, and
 * onPageMessage turns "hello" and request messages into events on the channel set by attach.
 * pending keeps each request's reply proxy until respond answers it. The two client classes update
 * loading, progress and lastError and call emitState. load must run before open, because open adds
 * the view to the host WebView's parent.
 */
package com.welvelix.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Channel;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import org.chromium.support_lib_boundary.ProfileBoundaryInterface;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.ApiCompat;
import unnamed.ArgsCommand;
import unnamed.BridgeListener;
import unnamed.BrowserCommand;
import unnamed.Checks;
import unnamed.DialogCancelListener;
import unnamed.DialogClickListener;
import unnamed.Errors;
import unnamed.HostLifecycle;
import unnamed.ListenerInvocationHandler;
import unnamed.MessageListenerAdapter;
import unnamed.NoDownloads;
import unnamed.PageMessage;
import unnamed.PageReplyProxy;
import unnamed.ProfileHandle;
import unnamed.ProfileStoreHolder;
import unnamed.ReplyProxy;
import unnamed.SetUtil;
import unnamed.TextChecks;
import unnamed.TimeDeque;
import unnamed.UiAction;
import unnamed.UiRunnable;
import unnamed.WebViewApiFeature;
import unnamed.WebViewFeatures;
import unnamed.WebViewGlue;
import unnamed.WebViewSupport;

@TauriPlugin
public final class DappBrowser extends Plugin {
    @Deprecated
    public static final String BRIDGE = "__NiraBridge";
    @Deprecated
    public static final String DAPP_PROFILE = "nira-dapps";
    @Deprecated
    public static final int MAX_MESSAGE = 524288;
    @Deprecated
    public static final int MAX_PENDING = 48;
    @Deprecated
    public static final String VIEWER_PROFILE = "nira-nft-viewer";
    private static final Companion Companion = new Companion();

    private final Activity activity;
    /**
     * Set by load. openOnUi adds each new browser view to this view's parent.
     */
    private WebView hostWebView;

    /**
     * The current page view, or null when nothing is open. Every command body checks it, and
     * destroy resets it.
     */
    private WebView web;
    /**
     * Package-visible so the client classes can update loading, progress and lastError; emitState
     * reports all three.
     */
    boolean loading;
    int progress;
    String lastError;
    /**
     * Set by attach. While it is null, emit drops every event.
     */
    private Channel channel;
    /**
     * Non-null only while a viewer page is open. DappWebViewClient then cancels main-frame
     * navigation to any other host.
     */
    String viewerHost;
    /**
     * Raised on every open and every "hello". It prefixes request ids, so ids from different pages
     * never share a key in pending.
     */
    private int pageSeq;
    /**
     * Maps a namespaced id such as "3:7" to the proxy that sent the request and the page's own id.
     * It is emptied on hello and on destroy, and it is capped at MAX_PENDING entries.
     */
    private final HashMap<String, Pending> pending = new HashMap<>();
    /**
     * Reply proxy from the latest "hello". pushOnUi posts unsolicited payloads to it.
     */
    private ReplyProxy pageProxy;
    /**
     * Read once at construction. It decides whether cookies and storage come from a per-profile
     * store or from the global WebView singletons.
     */
    private final boolean profiled = WebViewFeatures.isSupported("MULTI_PROFILE");

    /**
     * Https origins recorded as pages start, kept in first-visit order. clearData walks them only
     * when profiles are unsupported.
     */
    final Set<String> visitedOrigins = new LinkedHashSet<>();

    /**
     * elapsedRealtime timestamps of dialogs shown recently, oldest first. pageDialog uses them as
     * a sliding-window rate limit.
     */
    private final TimeDeque dialogTimes = new TimeDeque();

    public DappBrowser(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Both features are needed for the page bridge. create registers the listener and start script
     * only when this is true, and open returns it as "bridge".
     */
    private final boolean bridgeSupported() {
        return WebViewFeatures.isSupported("WEB_MESSAGE_LISTENER")
                && WebViewFeatures.isSupported("DOCUMENT_START_SCRIPT");
    }

    private final String requireHttps(String url) {
        // Trim whitespace and space characters from both ends
        int start = 0;
        int end = url.length();
        while (start < end && (Character.isWhitespace(url.charAt(start)) || Character.isSpaceChar(url.charAt(start)))) {
            start++;
        }
        while (end > start && (Character.isWhitespace(url.charAt(end - 1)) || Character.isSpaceChar(url.charAt(end - 1)))) {
            end--;
        }
        Uri uri = Uri.parse(url.substring(start, end));
        if (Checks.same(uri.getScheme(), "https")) {
            String host = uri.getHost();
            if (host != null && host.length() != 0 && uri.getUserInfo() == null) {
                return uri.toString();
            }
        }
        Errors.illegalArgument("Only https:// addresses can be opened");
        return null;
    }

    /**
     * Converts dp to pixels with the display density, clamps to the int range, and rounds halves
     * up. For example, 10 dp at density 2.75 gives 27.5, which becomes 28. A NaN input goes to
     * Errors.illegalArgument.
     */
    private final int px(double dp) {
        double scaled = dp * this.activity.getResources().getDisplayMetrics().density;
        if (!Double.isNaN(scaled)) {
            if (scaled > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            }
            if (scaled < Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            }
            return (int) Math.round(scaled);
        }
        Errors.illegalArgument("Cannot round NaN value.");
        return 0;
    }

    /**
     * Width and height are floored at 1 pixel, so a size of 0 dp still yields a 1-pixel view. x
     * and y become left and top margins measured from the parent's top-left corner.
     */
    private final FrameLayout.LayoutParams layout(double x, double y, double width, double height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.max(1, px(width)), Math.max(1, px(height)));
        params.leftMargin = px(x);
        params.topMargin = px(y);
        return params;
    }

    /**
     * With profiles, this returns the cookie manager of store.profile(). The store is created on
     * first use and shared through ProfileStoreHolder.instance, and the feature is checked again
     * before the profile is used. Without profiles, it returns the process-wide CookieManager.
     */
    private final CookieManager dappCookies() {
        if (this.profiled) {
            WebViewApiFeature feature = WebViewFeatures.multiProfile;
            if (!feature.isSupported()) {
                throw WebViewFeatures.unsupported();
            }
            ProfileStoreHolder store = ProfileStoreHolder.instance;
            if (store == null) {
                store = new ProfileStoreHolder(WebViewGlue.factory.getProfileStore(), 20);
                ProfileStoreHolder.instance = store;
            }
            ProfileHandle profile = store.profile();
            if (!feature.isSupported()) {
                throw WebViewFeatures.unsupported();
            }
            return ((ProfileBoundaryInterface) profile.boundary).getCookieManager();
        }
        return CookieManager.getInstance();
    }

    /**
     * Builds a fresh WebView for each open. The viewer flag chooses the profile, background colour
     * and media-gesture rule. Only dapp mode accepts cookies and gets the bridge. The clients are
     * attached last, before openOnUi loads any URL.
     */
    @SuppressLint({"SetJavaScriptEnabled", "RequiresFeature"})
    private final WebView create(DappOpenArgs args) {
        WebView webView = new WebView(this.activity);
        // Touches are discarded while another window covers this view.
        webView.setFilterTouchesWhenObscured(true);
        if (this.profiled) {
            // The profile is assigned right after construction, before anything is loaded into the
            // view.
            String name = args.getViewer() ? VIEWER_PROFILE : DAPP_PROFILE;
            if (!WebViewFeatures.multiProfile.isSupported()) {
                throw WebViewFeatures.unsupported();
            }
            WebViewSupport.providerFor(webView).provider.setProfile(name);
        }
        // Opaque black for the viewer and opaque white otherwise.
        webView.setBackgroundColor(args.getViewer() ? Color.BLACK : Color.WHITE);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // An https page cannot load http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Viewer pages may start media without a user gesture; dapp pages may not.
        settings.setMediaPlaybackRequiresUserGesture(!args.getViewer());
        settings.setGeolocationEnabled(false);
        settings.setSaveFormData(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApiCompat.applyToSettings(settings);
        }
        // Viewer mode leaves cookie acceptance as the cookie manager already has it.
        if (!args.getViewer()) {
            dappCookies().setAcceptCookie(true);
        }
        // Debugging follows the app's debuggable flag
        WebView.setWebContentsDebuggingEnabled((this.activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Viewer pages get neither the message listener nor the start script.
        if (bridgeSupported() && !args.getViewer()) {
            // The listener accepts every origin here; onBridgeMessage then drops anything that is
            // not https or not from the main frame.
            Set origins = SetUtil.of("*");
            BridgeListener listener = new BridgeListener(this, 4);
            if (!WebViewFeatures.messageListener.isSupported()) {
                throw WebViewFeatures.unsupported();
            }
            // The listener exposes a script object named by BRIDGE in matching frames, and each
            // postMessage from a page reaches onBridgeMessage through the adapter chain.
            WebViewSupport.providerFor(webView).provider.addWebMessageListener(BRIDGE, (String[]) origins.toArray(new String[0]), new ListenerInvocationHandler(new MessageListenerAdapter(listener, 0)));
            String script = args.getScript();
            // An empty script is skipped. Otherwise the script runs at document start in every
            // frame, before the page's own scripts.
            if (script.length() > 0) {
                WebViewSupport.addStartScript(webView, script, SetUtil.of("*"));
            }
        }
        webView.setWebViewClient(new DappWebViewClient(this));
        webView.setWebChromeClient(new DappChromeClient(this));
        // NoDownloads discards every download request.
        webView.setDownloadListener(new NoDownloads());
        return webView;
    }

    /**
     * Only string payloads are accepted; any other data type raises IllegalStateException. A
     * message is then dropped silently unless it comes from the main frame of an https origin and
     * is at most MAX_MESSAGE characters long.
     */
    private static final void onBridgeMessage(DappBrowser dappBrowser, WebView webView, PageMessage message, Uri sourceOrigin, boolean isMainFrame, ReplyProxy replyProxy) {
        int type = message.type;
        if (type != 0) {
            throw new IllegalStateException(new StringBuilder("Wrong data accessor type detected. ")
                    .append(type != 0 ? type != 1 ? "Unknown" : "ArrayBuffer" : "String").append(" expected, but got ")
                    .append("String").toString());
        }
        String stringData = message.data;
        if (isMainFrame && Checks.same(sourceOrigin.getScheme(), "https") && stringData != null && stringData.length() <= MAX_MESSAGE) {
            dappBrowser.onPageMessage(stringData, sourceOrigin, replyProxy);
        }
    }

    /**
     * Safe to call repeatedly, because it returns at once when no view is open. Clearing web first
     * makes emitState and the command bodies treat the browser as closed. Dropping pending and
     * pageProxy means later responds and pushes go nowhere. The view is detached from its parent
     * before it is stopped and destroyed. pageSeq, viewerHost and visitedOrigins are kept.
     */
    final void destroy() {
        WebView webView = this.web;
        if (webView == null) {
            return;
        }
        this.web = null;
        this.pending.clear();
        this.pageProxy = null;
        this.loading = false;
        ViewParent parent = webView.getParent();
        ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (group != null) {
            group.removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }

    private final String originOf(Uri url) {
        StringBuilder append = new StringBuilder().append(url.getScheme()).append("://").append(url.getHost());
        return append.append(url.getPort() != -1 ? ":" + url.getPort() : "").toString();
    }

    /**
     * Malformed JSON is ignored. A "hello" starts a new page session. Any other message counts as
     * a request only if it has an id and a non-empty method; everything else is dropped without a
     * reply.
     */
    private final void onPageMessage(String raw, Uri sourceOrigin, ReplyProxy replyProxy) {
        JSONObject json;
        try {
            json = new JSONObject(raw);
        } catch (Throwable th) {
            return;
        }
        String origin = originOf(sourceOrigin);
        String type = json.optString("type");
        if (Checks.same(type, "hello")) {
            // A hello discards every unanswered request and makes this proxy the target for
            // pushes.
            this.pageSeq++;
            this.pending.clear();
            this.pageProxy = replyProxy;
            emit(new JSObject().put("type", "page").put("origin", origin).put("seq", this.pageSeq));
        } else {
            Object idValue = json.opt("id");
            if (idValue != null) {
                String method = json.optString("method");
                if (method.length() != 0) {
                    // When the cap is reached, the page gets an error reply straight away and no
                    // event is emitted.
                    if (this.pending.size() >= MAX_PENDING) {
                        replyError(replyProxy, idValue, -32005, "Too many pending requests");
                        return;
                    }
                    // With pageSeq 2, page id 5 becomes "2:5" and id "a" becomes "2:a". Repeating
                    // an id within one session overwrites the earlier entry, so only the later
                    // request can be answered.
                    String namespacedId = this.pageSeq + ":" + idValue;
                    this.pending.put(namespacedId, new Pending(replyProxy, idValue));
                    // The namespace defaults to "eip155" when the page omits it. Missing params
                    // are sent as JSON null.
                    JSObject request = new JSObject().put("type", "request").put("id", namespacedId).put("origin", origin).put("namespace", json.optString("namespace", "eip155")).put("method", method);
                    Object opt = json.opt("params");
                    emit(request.put("params", opt == null ? JSONObject.NULL : opt));
                    return;
                }
                return;
            }
            return;
        }
        return;
    }

    /**
     * A failure to post is swallowed. A failure building the JSON is rethrown unchecked.
     */
    private final void replyError(ReplyProxy proxy, Object id, int code, String message) {
        try {
            JSONObject resp = new JSONObject().put("type", "response").put("id", id).put("error", new JSONObject().put("code", code).put("message", message));
            try {
                proxy.post(resp.toString());
            } catch (Throwable th) {
            }
        } catch (Throwable th2) {
            throw rethrow(th2);
        }
    }

    /**
     * Send failures are swallowed, so callers in the WebView callbacks never see an exception from
     * here.
     */
    final void emit(JSObject json) {
        try {
            Channel channel = this.channel;
            if (channel != null) {
                channel.send(json);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Nothing is sent while no view is open. A null url or title becomes "", and a null lastError
     * is sent as JSON null.
     */
    final void emitState() {
        WebView webView = this.web;
        if (webView == null) {
            return;
        }
        JSObject state = new JSObject().put("type", "state");
        String url = webView.getUrl();
        if (url == null) {
            url = "";
        }
        JSObject jSObject = state.put("url", url);
        String title = webView.getTitle();
        JSObject pageState = jSObject.put("title", title != null ? title : "").put("loading", this.loading).put("progress", this.progress).put("canGoBack", webView.canGoBack()).put("canGoForward", webView.canGoForward());
        emit(pageState.put("error", this.lastError != null ? this.lastError : JSONObject.NULL));
    }

    /**
     * At most three dialogs are shown in any ten-second window. Suppose dialogs appear at 0 s, 2 s
     * and 4 s. One at 9 s is cancelled. One at 10.5 s drops the 0 s entry (10500 ms is over 10000
     * ms) and is shown. The title uses the origin's host when it is not blank, and falls back to
     * "This page".
     */
    final void pageDialog(String origin, String message, JsResult result, boolean cancelable) {
        String title = "This page";
        long now = SystemClock.elapsedRealtime();
        // At most three dialogs are shown within ten seconds
        while (!this.dialogTimes.isEmpty()) {
            TimeDeque times = this.dialogTimes;
            if (times.isEmpty()) {
                throw new NoSuchElementException("ArrayDeque is empty.");
            }
            // Entries exactly 10000 ms old still count.
            if (now - ((Number) times.elements[times.head]).longValue() <= 10000) {
                break;
            }
            this.dialogTimes.removeFirst();
        }
        // A suppressed dialog is not recorded, so it does not extend the window.
        if (this.dialogTimes.length >= 3) {
            result.cancel();
            return;
        }
        this.dialogTimes.addLast(now);
        if (origin != null) {
            String host = Uri.parse(origin).getHost();
            if (host != null) {
                if (TextChecks.isBlank(host)) {
                    host = null;
                }
                if (host != null) {
                    title = host;
                }
            }
        }
        String text = message != null ? message : "";
        // The message is cut to its first 500 characters.
        AlertDialog.Builder message2 = new AlertDialog.Builder(this.activity).setTitle(title.concat(" says")).setMessage(text.substring(0, Math.min(500, text.length())));
        AlertDialog.Builder builder = message2.setPositiveButton("OK", new DialogClickListener(result, 0));
        // Only confirm dialogs get a Cancel button; alerts offer OK alone.
        if (cancelable) {
            message2.setNegativeButton("Cancel", new DialogClickListener(result, 1));
        }
        // Dismissing the dialog without pressing a button cancels the result, so the page's script
        // is never left waiting.
        builder.setOnCancelListener(new DialogCancelListener(result, 0)).show();
    }

    /**
     * OK confirms the JsResult, while the negative button and dismissal cancel it. The public
     * wrappers below expose these three handlers outside the class.
     */
    private static final void confirmResult(JsResult result, DialogInterface dialog, int which) {
        result.confirm();
    }

    private static final void cancelResult(JsResult result, DialogInterface dialog, int which) {
        result.cancel();
    }

    private static final void cancelDismissedResult(JsResult result, DialogInterface dialog) {
        result.cancel();
    }

    public static void confirmDialog(JsResult result, DialogInterface dialog, int which) {
        confirmResult(result, dialog, which);
    }

    public static void cancelDialog(JsResult result, DialogInterface dialog, int which) {
        cancelResult(result, dialog, which);
    }

    public static void cancelDismissedDialog(JsResult result, DialogInterface dialog) {
        cancelDismissedResult(result, dialog);
    }

    /**
     * The command body runs on the activity's UI thread, where the WebView it touches must be
     * used.
     */
    private final void ui(Invoke invoke, UiAction action) {
        this.activity.runOnUiThread(new UiRunnable(15, action, invoke));
    }

    /**
     * A non-null result resolves the invoke with that object, and null resolves it with no data.
     * Any throwable rejects it with the throwable's message, or with "dapp browser error" when
     * there is none.
     */
    private static final void runAction(UiAction action, Invoke invoke) {
        try {
            JSObject result = action.invoke();
            if (result != null) {
                invoke.resolve(result);
            } else {
                invoke.resolve();
            }
        } catch (Throwable th) {
            String message = th.getMessage();
            invoke.reject(message != null ? message : "dapp browser error");
        }
    }

    public static void runUi(UiAction action, Invoke invoke) {
        runAction(action, invoke);
    }

    /**
     * The URL is checked before the old view is destroyed, so a rejected URL leaves the current
     * page open. A new view is then built, sized, added to the host WebView's parent and loaded.
     */
    private static final JSObject openOnUi(DappBrowser browser, DappOpenArgs args) {
        String safeUrl = browser.requireHttps(args.getUrl());
        browser.destroy();
        // The viewer's allowed host comes from the validated URL.
        browser.viewerHost = args.getViewer() ? Uri.parse(safeUrl).getHost() : null;
        browser.pageSeq++;
        WebView webView = browser.create(args);
        View view = browser.hostWebView;
        if (view == null) {
            Checks.uninitialized("hostWebView");
            throw null;
        }
        ViewParent parent = view.getParent();
        ((ViewGroup) parent).addView(webView, browser.layout(args.getX(), args.getY(), args.getWidth(), args.getHeight()));
        browser.web = webView;
        webView.requestFocus();
        webView.loadUrl(safeUrl);
        return new JSObject().put("bridge", browser.bridgeSupported());
    }

    /**
     * Goes through the same https check as open. It fails through Errors.illegalState when no view
     * is open.
     */
    private static final JSObject navigateOnUi(DappBrowser browser, DappNavigateArgs args) {
        WebView webView = browser.web;
        if (webView != null) {
            webView.loadUrl(browser.requireHttps(args.getUrl()));
            return null;
        }
        Errors.illegalState("browser is not open");
        return null;
    }

    private static final JSObject reloadOnUi(DappBrowser browser) {
        WebView webView = browser.web;
        if (webView != null) {
            webView.reload();
            return null;
        }
        return null;
    }

    private static final JSObject stopOnUi(DappBrowser browser) {
        WebView webView = browser.web;
        if (webView != null) {
            webView.stopLoading();
            return null;
        }
        return null;
    }

    /**
     * "went" is false when no view is open or there is no back history.
     */
    private static final JSObject goBackOnUi(DappBrowser browser) {
        WebView webView = browser.web;
        boolean went = webView != null && webView.canGoBack();
        if (went) {
            webView.goBack();
        }
        return new JSObject().put("went", went);
    }

    private static final JSObject goForwardOnUi(DappBrowser browser) {
        WebView webView = browser.web;
        if (webView != null && webView.canGoForward()) {
            webView.goForward();
            return null;
        }
        return null;
    }

    /**
     * The id is removed on use, so each request is answered at most once; unknown or
     * already-answered ids are ignored. The error or result string must be JSON text and is parsed
     * as a single value, with a missing result becoming "null". The reply carries the page's
     * original id. Parse or post failures are rethrown and reject the invoke.
     */
    private static final JSObject respondOnUi(DappBrowser browser, DappRespondArgs args) {
        try {
            String str;
            Pending pending = browser.pending.remove(args.getId());
            if (pending != null) {
                JSONObject result_or_error = new JSONObject().put("type", "response").put("id", pending.id);
                if (args.getError() != null) {
                    str = args.getError();
                    result_or_error.put("error", new JSONTokener(str).nextValue());
                } else {
                    str = args.getResult() != null ? args.getResult() : "null";
                    result_or_error.put("result", new JSONTokener(str).nextValue());
                }
                pending.proxy.post(result_or_error.toString());
                return null;
            }
            return null;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * The payload is posted unchanged to the latest hello proxy, or dropped if no hello has
     * arrived.
     */
    private static final JSObject pushOnUi(DappBrowser browser, DappPushArgs args) {
        ReplyProxy pushProxy = browser.pageProxy;
        if (pushProxy != null) {
            pushProxy.post(args.getPayload());
            return null;
        }
        return null;
    }

    private static final JSObject setVisibleOnUi(DappBrowser browser, DappVisibleArgs args) {
        WebView webView = browser.web;
        if (webView != null) {
            // INVISIBLE keeps the view's layout space while it is hidden.
            webView.setVisibility(args.getVisible() ? View.VISIBLE : View.INVISIBLE);
        }
        if (args.getVisible()) {
            WebView webView2 = browser.web;
            if (webView2 != null) {
                webView2.requestFocus();
            }
            return null;
        }
        return null;
    }

    private static final JSObject setBoundsOnUi(DappBrowser browser, DappBoundsArgs args) {
        WebView webView = browser.web;
        if (webView != null) {
            webView.setLayoutParams(browser.layout(args.getX(), args.getY(), args.getWidth(), args.getHeight()));
            return null;
        }
        return null;
    }

    /**
     * Cookies are removed and flushed, and storage is cleared, even when no view is open. With
     * profiles, all web storage of the profile is deleted. Otherwise each recorded origin is
     * deleted one by one, and visitedOrigins is left as it is. Cache, including disk files, and
     * history are cleared only on an open view.
     */
    private static final JSObject clearDataOnUi(DappBrowser browser) {
        browser.dappCookies().removeAllCookies(null);
        browser.dappCookies().flush();
        if (browser.profiled) {
            WebViewApiFeature feature = WebViewFeatures.multiProfile;
            if (!feature.isSupported()) {
                throw WebViewFeatures.unsupported();
            }
            ProfileStoreHolder store = ProfileStoreHolder.instance;
            if (store == null) {
                store = new ProfileStoreHolder(WebViewGlue.factory.getProfileStore(), 20);
                ProfileStoreHolder.instance = store;
            }
            ProfileHandle profile = store.profile();
            if (!feature.isSupported()) {
                throw WebViewFeatures.unsupported();
            }
            ((ProfileBoundaryInterface) profile.boundary).getWebStorage().deleteAllData();
        } else {
            for (String origin : browser.visitedOrigins) {
                WebStorage.getInstance().deleteOrigin(origin);
            }
        }
        WebView webView = browser.web;
        if (webView != null) {
            webView.clearCache(true);
        }
        WebView webView2 = browser.web;
        if (webView2 != null) {
            webView2.clearHistory();
            return null;
        }
        return null;
    }

    private static final JSObject closeOnUi(DappBrowser browser) {
        browser.destroy();
        return null;
    }

    /**
     * Stores the host WebView that openOnUi needs.
     */
    @Override
    public void load(WebView webView) {
        super.load(webView);
        this.hostWebView = webView;
    }

    /**
     * Resume and pause are forwarded to the open view, if any.
     */
    @Override
    public void onResume(HostLifecycle owner) {
        WebView webView = this.web;
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause(HostLifecycle owner) {
        WebView webView = this.web;
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy(HostLifecycle owner) {
        destroy();
    }

    /**
     * Runs on the calling thread and resolves at once. A later attach replaces the channel.
     */
    @Command
    public final void attach(final Invoke invoke) {
        DappAttachArgs args = invoke.parseArgs(DappAttachArgs.class);
        this.channel = args.getChannel();
        invoke.resolve();
    }

    @Command
    public final void open(final Invoke invoke) {
        DappOpenArgs args = invoke.parseArgs(DappOpenArgs.class);
        ui(invoke, new ArgsCommand(5, this, args));
    }

    /**
     * Public entry for openOnUi. Each run* method below pairs with its *OnUi body in the same way.
     */
    public static JSObject runOpen(DappBrowser dappBrowser, DappOpenArgs dappOpenArgs) {
        return openOnUi(dappBrowser, dappOpenArgs);
    }

    @Command
    public final void navigate(final Invoke invoke) {
        DappNavigateArgs args = invoke.parseArgs(DappNavigateArgs.class);
        ui(invoke, new ArgsCommand(2, this, args));
    }

    public static JSObject runNavigate(DappBrowser dappBrowser, DappNavigateArgs dappNavigateArgs) {
        return navigateOnUi(dappBrowser, dappNavigateArgs);
    }

    @Command
    public final void reload(final Invoke invoke) {
        ui(invoke, new BrowserCommand(this, 3));
    }

    public static JSObject runReload(DappBrowser dappBrowser) {
        return reloadOnUi(dappBrowser);
    }

    @Command
    public final void stop(final Invoke invoke) {
        ui(invoke, new BrowserCommand(this, 0));
    }

    public static JSObject runStop(DappBrowser dappBrowser) {
        return stopOnUi(dappBrowser);
    }

    @Command
    public final void goBack(final Invoke invoke) {
        ui(invoke, new BrowserCommand(this, 5));
    }

    public static JSObject runGoBack(DappBrowser dappBrowser) {
        return goBackOnUi(dappBrowser);
    }

    @Command
    public final void goForward(final Invoke invoke) {
        ui(invoke, new BrowserCommand(this, 1));
    }

    public static JSObject runGoForward(DappBrowser dappBrowser) {
        return goForwardOnUi(dappBrowser);
    }

    @Command
    public final void respond(final Invoke invoke) {
        DappRespondArgs args = invoke.parseArgs(DappRespondArgs.class);
        ui(invoke, new ArgsCommand(1, this, args));
    }

    public static JSObject runRespond(DappBrowser dappBrowser, DappRespondArgs dappRespondArgs) {
        return respondOnUi(dappBrowser, dappRespondArgs);
    }

    @Command
    public final void push(final Invoke invoke) {
        DappPushArgs args = invoke.parseArgs(DappPushArgs.class);
        ui(invoke, new ArgsCommand(0, this, args));
    }

    public static JSObject runPush(DappBrowser dappBrowser, DappPushArgs dappPushArgs) {
        return pushOnUi(dappBrowser, dappPushArgs);
    }

    @Command
    public final void setVisible(final Invoke invoke) {
        DappVisibleArgs args = invoke.parseArgs(DappVisibleArgs.class);
        ui(invoke, new ArgsCommand(3, this, args));
    }

    public static JSObject runSetVisible(DappBrowser dappBrowser, DappVisibleArgs dappVisibleArgs) {
        return setVisibleOnUi(dappBrowser, dappVisibleArgs);
    }

    @Command
    public final void setBounds(final Invoke invoke) {
        DappBoundsArgs args = invoke.parseArgs(DappBoundsArgs.class);
        ui(invoke, new ArgsCommand(4, this, args));
    }

    public static JSObject runSetBounds(DappBrowser dappBrowser, DappBoundsArgs dappBoundsArgs) {
        return setBoundsOnUi(dappBrowser, dappBoundsArgs);
    }

    @Command
    public final void clearData(final Invoke invoke) {
        ui(invoke, new BrowserCommand(this, 2));
    }

    public static JSObject runClearData(DappBrowser dappBrowser) {
        return clearDataOnUi(dappBrowser);
    }

    @Command
    public final void close(final Invoke invoke) {
        ui(invoke, new BrowserCommand(this, 4));
    }

    public static JSObject runClose(DappBrowser dappBrowser) {
        return closeOnUi(dappBrowser);
    }

    /**
     * Public entry that hands a page message to onBridgeMessage.
     */
    public static void receivePageMessage(DappBrowser dappBrowser, WebView webView, PageMessage message, Uri sourceOrigin, boolean isMainFrame, PageReplyProxy replyProxy) {
        onBridgeMessage(dappBrowser, webView, message, sourceOrigin, isMainFrame, replyProxy);
    }

    // Downloads are ignored
    private static final void discardDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    }

    public static void ignoreDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        discardDownload(url, userAgent, contentDisposition, mimeType, contentLength);
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static final class Companion {
        public Companion() {
        }
    }

    /**
     * Holds the proxy of the frame that sent a request and the page's own id. The id is kept as
     * its original JSON type, so a number id comes back as a number.
     */
    static final class Pending {
        public final ReplyProxy proxy;
        public final Object id;

        public Pending(ReplyProxy proxy, Object id) {
            this.proxy = proxy;
            this.id = id;
        }
    }
}
