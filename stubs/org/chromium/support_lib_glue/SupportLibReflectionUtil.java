// Stand-in for the support glue that a device's system WebView ships, found by this class name.
// It keeps per WebView what the plugin set up, and plays a page posting to a listener.
package org.chromium.support_lib_glue;

import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.ProfileBoundaryInterface;
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

/**
 * Entry point of the WebView's support glue.
 */
public final class SupportLibReflectionUtil {
    /** The features this WebView reports; a test's own call may change the list. */
    public static final Set<String> features = new LinkedHashSet<>(Arrays.asList("MULTI_PROFILE", "WEB_MESSAGE_LISTENER", "DOCUMENT_START_SCRIPT"));
    private static final Map<WebView, WebViewState> states = new WeakHashMap<>();

    /** What the plugin set up on one WebView. */
    public static final class WebViewState implements WebViewProviderBoundaryInterface {
        public String profile;
        public final Map<String, String[]> listenerRules = new HashMap<>();
        public final Map<String, InvocationHandler> listeners = new HashMap<>();
        public final List<String> startScripts = new ArrayList<>();

        @Override
        public void setProfile(String profileName) {
            profile = profileName;
        }

        @Override
        public void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener) {
            listenerRules.put(jsObjectName, allowedOriginRules);
            listeners.put(jsObjectName, listener);
        }

        @Override
        public void addDocumentStartJavaScript(String script, String[] allowedOriginRules) {
            // The origin rules are dropped. The WebView injects the script only where a rule
            // matches.
            startScripts.add(script);
        }
    }

    public static Object createWebViewProviderFactory() {
        return new WebViewProviderFactoryBoundaryInterface() {
            @Override
            public String[] getSupportedFeatures() {
                return features.toArray(new String[0]);
            }

            @Override
            public ProfileStoreBoundaryInterface getProfileStore() {
                // Every profile here uses Android's own cookie jar and web storage.
                return name -> new ProfileBoundaryInterface() {
                    @Override
                    public CookieManager getCookieManager() {
                        return CookieManager.getInstance();
                    }

                    @Override
                    public WebStorage getWebStorage() {
                        return WebStorage.getInstance();
                    }
                };
            }

            @Override
            public WebViewProviderBoundaryInterface createWebView(WebView webView) {
                return stateOf(webView);
            }
        };
    }

    public static WebViewState stateOf(WebView webView) {
        return states.computeIfAbsent(webView, view -> new WebViewState());
    }

    /**
     * Plays a page at origin (in its main frame or not) posting message to the WebView's listener
     * jsObjectName. Returns the list of what the plugin posts back through this reply proxy, now
     * or later, or null when no listener of that name allows the origin.
     */
    public static List<String> postFromPage(WebView webView, String jsObjectName, String origin, boolean isMainFrame, String message) {
        WebViewState state = stateOf(webView);
        String[] rules = state.listenerRules.get(jsObjectName);
        // Here only "*" or the exact origin string matches. The WebView also accepts rules with a
        // wildcard subdomain, which never match here.
        if (rules == null || !(Arrays.asList(rules).contains("*") || Arrays.asList(rules).contains(origin))) {
            return null;
        }
        WebMessageListenerBoundaryInterface listener = (WebMessageListenerBoundaryInterface) Proxy.newProxyInstance(
                SupportLibReflectionUtil.class.getClassLoader(), new Class<?>[] {WebMessageListenerBoundaryInterface.class},
                state.listeners.get(jsObjectName));
        List<String> replies = new ArrayList<>();
        WebMessageBoundaryInterface data = () -> message;
        JsReplyProxyBoundaryInterface replyProxy = replies::add;
        listener.onPostMessage(webView, data, Uri.parse(origin), isMainFrame, replyProxy);
        return replies;
    }
}
