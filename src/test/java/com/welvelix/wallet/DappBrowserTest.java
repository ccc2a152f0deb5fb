/*
 * Drives DappBrowser under Robolectric, using the test glue class SupportLibReflectionUtil, which
 * records each view's profile, bridge listener rules and start scripts and lets a test post
 * messages as a page would. Each test starts from a host WebView in a FrameLayout and a browser
 * attached with a channel. Overlays are added as the FrameLayout's last child, and every event
 * sent to the channel lands in the events list. Tests call commands through Invoke objects and
 * read resolved or rejected from them. Features cleared by one test are put back after it.
 */
package com.welvelix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebStorage;

import unnamed.HostLifecycle;

/**
 * The xhdpi qualifier makes one dp two pixels, which the margin and size numbers in the bounds
 * tests rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi", shadows = DappBrowserTest.RecordingWebStorage.class)
@SuppressWarnings("deprecation")
public class DappBrowserTest {
    /** Android's WebStorage does nothing on its own; this records what is deleted. */
    @Implements(WebStorage.class)
    public static class RecordingWebStorage extends ShadowWebStorage {
        /**
         * The list is static and outlives each test, so setUp empties it before every run.
         */
        static final List<String> deleted = new ArrayList<>();

        /**
         * Stands in for deleting one origin's storage by recording that origin, which shows which
         * origins clearData chose.
         */
        @Implementation
        protected void deleteOrigin(String origin) {
            deleted.add(origin);
        }

        /**
         * Records "all" for a whole-store wipe so a test can tell it apart from per-origin
         * deletes.
         */
        @Implementation
        protected void deleteAllData() {
            deleted.add("all");
        }
    }

    private Activity activity;
    private FrameLayout parent;
    private WebView host;
    private DappBrowser browser;
    /**
     * Collects every event the browser sends to its channel, in order, across the whole test.
     */
    private final List<JSObject> events = new ArrayList<>();

    @Before
    public void setUp() {
        RecordingWebStorage.deleted.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        host = new WebView(activity);
        // The host is the first child, so a child count of 1 means no overlay is shown and 2 means
        // exactly one.
        parent.addView(host);
        activity.setContentView(parent);
        browser = attached();
    }

    @After
    public void restoreFeatures() {
        // The feature set is shared static state. Without re-adding these, a test that cleared it
        // would leave every later test without a profile or bridge.
        SupportLibReflectionUtil.features.addAll(Arrays.asList("MULTI_PROFILE", "WEB_MESSAGE_LISTENER", "DOCUMENT_START_SCRIPT"));
    }

    /**
     * Loads the browser with the host before attaching the channel. Tests that need another order
     * build their browser by hand.
     */
    private DappBrowser attached() {
        DappBrowser made = new DappBrowser(activity);
        made.load(host);
        call(made::attach, "{\"channel\":\"__CHANNEL__:1\"}");
        return made;
    }

    /**
     * Each Invoke sends its events into the shared list, and the Invoke is returned so the caller
     * can read resolved or rejected. Malformed test JSON fails the test at once.
     */
    private Invoke call(Consumer<Invoke> command, String json) {
        try {
            Invoke invoke = new Invoke(new JSObject(json), events::add);
            command.accept(invoke);
            return invoke;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens url and returns the overlay. */
    private WebView open(String url) {
        // Omitted x and y are read as 0, and a rejection here fails the calling test.
        assertNull(call(browser::open, "{\"url\":\"" + url + "\",\"width\":100,\"height\":50}").rejected);
        return (WebView) parent.getChildAt(parent.getChildCount() - 1);
    }

    /**
     * Returns the replies the page receives, or null when that view has no listener under BRIDGE,
     * as for the viewer or when features are missing.
     */
    private static List<String> post(WebView web, String origin, boolean isMainFrame, String message) {
        return SupportLibReflectionUtil.postFromPage(web, DappBrowser.BRIDGE, origin, isMainFrame, message);
    }

    private List<JSObject> events(String type) {
        List<JSObject> found = new ArrayList<>();
        for (JSObject event : events) {
            if (event.optString("type").equals(type)) {
                found.add(event);
            }
        }
        return found;
    }

    /**
     * Builds a plain GET request with no redirect, no gesture and no headers; only its URL and
     * main-frame flag vary.
     */
    private static WebResourceRequest request(String url, boolean isMainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return isMainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /**
     * A page's hello gives no event until attach sets a channel. The same hello after attach gives
     * exactly one page event.
     */
    @Test
    public void eventsReachTheChannelOnlyAfterAttach() {
        DappBrowser unattached = new DappBrowser(activity);
        unattached.load(host);
        browser = unattached;
        WebView web = open("https://a.example");
        post(web, "https://a.example", true, "{\"type\":\"hello\"}");
        assertTrue(events.isEmpty());
        call(unattached::attach, "{\"channel\":\"__CHANNEL__:2\"}");
        post(web, "https://a.example", true, "{\"type\":\"hello\"}");
        assertEquals(1, events("page").size());
    }

    @Test
    public void openLaysTheDappOverlayAndReplacesAnOpenOne() throws Exception {
        // Under xhdpi the arguments map as follows: x 10.4 dp becomes 20.8 px, rounded to 21; y 5
        // becomes 10; width 100 becomes 200; and height 0 becomes 1 px, not zero.
        Invoke invoke = call(browser::open, "{\"url\":\"https://a.example/app\",\"x\":10.4,\"y\":5,\"width\":100,\"height\":0,\"script\":\"start()\"}");
        assertEquals("{\"bridge\":true}", invoke.resolved.toString());
        WebView first = (WebView) parent.getChildAt(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) first.getLayoutParams();
        assertEquals(Arrays.asList(21, 10, 200, 1), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals("https://a.example/app", shadowOf(first).getLastLoadedUrl());
        SupportLibReflectionUtil.WebViewState state = SupportLibReflectionUtil.stateOf(first);
        assertEquals(DappBrowser.DAPP_PROFILE, state.profile);
        // The bridge listener accepts any origin ("*"). Origin checks happen when a message
        // arrives.
        assertEquals(Arrays.asList("*"), Arrays.asList(state.listenerRules.get(DappBrowser.BRIDGE)));
        assertEquals(Arrays.asList("start()"), state.startScripts);

        // A second open replaces the first: the child count stays 2, the first view is destroyed,
        // and with no script given the new view gets no start script.
        WebView second = open("https://b.example");
        assertEquals(2, parent.getChildCount());
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertTrue(SupportLibReflectionUtil.stateOf(second).startScripts.isEmpty());
    }

    @Test
    public void theHttpsCheckTrimsAndRejects() {
        // Surrounding whitespace, here a space, a no-break space and a trailing newline, is
        // trimmed before the https check.
        assertEquals("https://a.example/p", shadowOf(open(" \u00a0https://a.example/p\\n")).getLastLoadedUrl());
        // Plain http, an address with user info and one with an empty host are all refused with
        // the same message.
        for (String url : new String[] {"http://a.example", "https://user@a.example", "https:///p"}) {
            assertEquals(url, "Only https:// addresses can be opened", call(browser::open, "{\"url\":\"" + url + "\"}").rejected);
        }
        // Refused opens leave the earlier overlay in place.
        assertEquals(2, parent.getChildCount());
    }

    @Test
    public void theViewerIsLockedToItsHostAndNonHttpsIsBlocked() {
        call(browser::open, "{\"url\":\"https://nft.example/item/1\",\"viewer\":true}");
        WebView web = (WebView) parent.getChildAt(1);
        // The viewer gets its own profile, a black background and no bridge listener.
        assertEquals(DappBrowser.VIEWER_PROFILE, SupportLibReflectionUtil.stateOf(web).profile);
        assertEquals(Color.BLACK, shadowOf(web).getBackgroundColor());
        assertNull(post(web, "https://nft.example", true, "{\"type\":\"hello\"}"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A main-frame load to another host is blocked silently, while the same host and a
        // sub-frame on any https host pass.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://other.example/", true)));
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://nft.example/item/2", true)));
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://cdn.example/frame", false)));
        assertTrue(events("blocked").isEmpty());
        // Non-https loads are blocked in both frames, but only the main-frame one sends a blocked
        // event, hence a count of 1.
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://nft.example/", true)));
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://nft.example/frame", false)));
        assertEquals("http://nft.example/", events("blocked").get(0).optString("url"));
        assertEquals(1, events("blocked").size());
    }

    @Test
    public void navigationCommandsDriveTheOpenView() throws Exception {
        // Before open, navigate is rejected while goBack resolves with went false instead of
        // failing.
        assertEquals("browser is not open", call(browser::navigate, "{\"url\":\"https://a.example\"}").rejected);
        assertEquals(false, call(browser::goBack, "{}").resolved.get("went"));
        WebView web = open("https://a.example");
        call(browser::navigate, "{\"url\":\"https://a.example/next\"}");
        assertEquals("https://a.example/next", shadowOf(web).getLastLoadedUrl());
        assertEquals("Only https:// addresses can be opened", call(browser::navigate, "{\"url\":\"http://a.example\"}").rejected);
        call(browser::reload, "{}");
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals("{}", call(browser::stop, "{}").resolved.toString());
        assertEquals(false, call(browser::goBack, "{}").resolved.get("went"));
        call(browser::goForward, "{}");
        // goForward reaches the view only once it has forward history: the count is 0 here and 1
        // after going back over two pushed entries.
        assertEquals(0, shadowOf(web).getGoForwardInvocations());
        shadowOf(web).pushEntryToHistory("https://a.example/");
        shadowOf(web).pushEntryToHistory("https://a.example/next");
        assertEquals(true, call(browser::goBack, "{}").resolved.get("went"));
        call(browser::goForward, "{}");
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
    }

    @Test
    public void thePageBridgeRelaysRequestsAndAnswersEachOnce() throws Exception {
        WebView web = open("https://a.example");
        // The event keeps the origin with its port. Its seq 2 is the number of this first
        // overlay's page, which prefixes request ids.
        post(web, "https://a.example:8443", true, "{\"type\":\"hello\"}");
        JSObject page = events("page").get(0);
        assertEquals("https://a.example:8443", page.getString("origin"));
        assertEquals(2, page.getInt("seq"));
        List<String> replies = post(web, "https://a.example", true, "{\"id\":7,\"method\":\"eth_chainId\"}");
        post(web, "https://a.example", true, "{\"id\":\"x\",\"method\":\"signMessage\",\"namespace\":\"solana\",\"params\":[1]}");
        JSObject first = events("request").get(0);
        JSObject second = events("request").get(1);
        // A request's id becomes "seq:pageId", here "2:7". The namespace defaults to eip155, and
        // params is null when the page sends none.
        assertEquals("2:7 https://a.example eip155 eth_chainId null", first.getString("id") + " " + first.getString("origin") + " "
                + first.getString("namespace") + " " + first.getString("method") + " " + first.get("params"));
        assertEquals("solana [1]", second.getString("namespace") + " " + second.get("params"));

        // The result is JSON text, so "\"0x1\"" reaches the page as the string 0x1 under the
        // page's own numeric id 7.
        call(browser::respond, "{\"id\":\"2:7\",\"result\":\"\\\"0x1\\\"\"}");
        // A second answer for the same id is not sent, so the page gets exactly one reply.
        call(browser::respond, "{\"id\":\"2:7\",\"result\":\"\\\"0x2\\\"\"}");
        assertEquals(Arrays.asList("{\"type\":\"response\",\"id\":7,\"result\":\"0x1\"}"), replies);
        List<String> errorReplies = post(web, "https://a.example", true, "{\"id\":8,\"method\":\"eth_sign\"}");
        call(browser::respond, "{\"id\":\"2:8\",\"error\":\"{\\\"code\\\":4001}\"}");
        // Error text is parsed as JSON too and arrives as an object, not a string.
        assertEquals(Arrays.asList("{\"type\":\"response\",\"id\":8,\"error\":{\"code\":4001}}"), errorReplies);
        // An unknown id with a result that is not JSON still resolves rather than rejecting.
        assertNull(call(browser::respond, "{\"id\":\"2:9\",\"result\":\"not json\"}").rejected);
    }

    @Test
    public void requestIdsAreScopedToThePageAndPendingIsCapped() {
        WebView web = open("https://a.example");
        List<String> stale = post(web, "https://a.example", true, "{\"id\":1,\"method\":\"m\"}");
        post(web, "https://a.example", true, "{\"type\":\"hello\"}");
        // "1:1" matches no page's sequence, so this answer reaches nothing.
        call(browser::respond, "{\"id\":\"1:1\",\"result\":\"1\"}");
        WebView reopened = open("https://a.example");
        List<String> fresh = post(reopened, "https://a.example", true, "{\"id\":1,\"method\":\"m\"}");
        // After the reopen, "2:1" names the closed page. The new page's id is "3:1", so neither
        // list gets a reply.
        call(browser::respond, "{\"id\":\"2:1\",\"result\":\"1\"}");
        assertTrue(stale.isEmpty());
        assertTrue(fresh.isEmpty());
        assertEquals("3:1", events("request").get(1).optString("id"));

        // Together with id 1, this fills the pending set to exactly MAX_PENDING.
        for (int id = 2; id <= DappBrowser.MAX_PENDING; id++) {
            post(reopened, "https://a.example", true, "{\"id\":" + id + ",\"method\":\"m\"}");
        }
        List<String> refused = post(reopened, "https://a.example", true, "{\"id\":\"over\",\"method\":\"m\"}");
        // One more request is refused at once with error -32005 on the page's own id and is never
        // sent as a request event.
        assertEquals(Arrays.asList("{\"type\":\"response\",\"id\":\"over\",\"error\":{\"code\":-32005,\"message\":\"Too many pending requests\"}}"), refused);
        assertEquals(1 + DappBrowser.MAX_PENDING, events("request").size());
    }

    @Test
    public void unfitMessagesAreDropped() {
        WebView web = open("https://a.example");
        char[] big = new char[DappBrowser.MAX_MESSAGE];
        Arrays.fill(big, ' ');
        String tooLong = "{\"type\":\"hello\"}" + new String(big);
        // In turn these are dropped: text that is not JSON, a sub-frame message, an http origin, a
        // message longer than MAX_MESSAGE, an id with no method and a method with no id.
        post(web, "https://a.example", true, "hello");
        post(web, "https://a.example", false, "{\"type\":\"hello\"}");
        post(web, "http://a.example", true, "{\"type\":\"hello\"}");
        post(web, "https://a.example", true, tooLong);
        post(web, "https://a.example", true, "{\"id\":1}");
        post(web, "https://a.example", true, "{\"method\":\"m\"}");
        assertTrue(events.isEmpty());
        // A message of exactly MAX_MESSAGE characters, the hello plus trailing spaces, is still
        // accepted.
        post(web, "https://a.example", true, tooLong.substring(0, DappBrowser.MAX_MESSAGE));
        assertEquals(1, events("page").size());
    }

    @Test
    public void pushGoesToThePageOfTheLatestHello() {
        WebView web = open("https://a.example");
        List<String> earlier = post(web, "https://a.example", true, "{\"type\":\"hello\"}");
        List<String> latest = post(web, "https://a.example", true, "{\"type\":\"hello\"}");
        // Only the reply proxy of the most recent hello receives a push, and the payload arrives
        // as given.
        call(browser::push, "{\"payload\":\"{\\\"type\\\":\\\"event\\\"}\"}");
        assertTrue(earlier.isEmpty());
        assertEquals(Arrays.asList("{\"type\":\"event\"}"), latest);
    }

    @Test
    public void stateEventsFollowThePageLoad() throws Exception {
        WebView web = open("https://a.example");
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        client.onPageStarted(web, "https://a.example/", null);
        chrome.onProgressChanged(web, 40);
        client.onPageFinished(web, "https://a.example/");
        List<JSObject> states = events("state");
        // The first state event reports the address without the slash the callback got, a title
        // equal to it, loading true at progress 0, and no history or error.
        assertEquals("{\"type\":\"state\",\"url\":\"https:\\/\\/a.example\",\"title\":\"https:\\/\\/a.example\",\"loading\":true,\"progress\":0,"
                + "\"canGoBack\":false,\"canGoForward\":false,\"error\":null}", states.get(0).toString());
        assertEquals(40, states.get(1).getInt("progress"));
        assertEquals("false 100", states.get(2).get("loading") + " " + states.get(2).get("progress"));

        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // A sub-frame error adds no state event, while the main-frame error that follows does,
        // carrying the error's description.
        client.onReceivedError(web, request("https://cdn.example/x.js", false), error);
        assertEquals(3, events("state").size());
        client.onReceivedError(web, request("https://a.example/", true), error);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", events("state").get(3).getString("error"));
        boolean[] cancelled = new boolean[2];
        // A certificate error cancels the handler and reports a fixed message in place of the
        // page.
        client.onReceivedSslError(web, new SslErrorHandler() {
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
        assertEquals("This site's security certificate is not valid.", events("state").get(4).getString("error"));
        // An HTTP auth request is cancelled instead of prompting.
        client.onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            public void cancel() {
                cancelled[1] = true;
            }
        }, "a.example", "realm");
        assertTrue(cancelled[1]);
    }

    @Test
    public void pageDialogsAreLimitedCutAndTheRestRefused() {
        WebView web = open("https://a.example");
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();
        char[] longText = new char[600];
        Arrays.fill(longText, 'x');
        JsResult alert = new JsResult(result -> answers.add(result.getResult()));
        // A 600-character alert shows only 500 characters, under a title built from the page's
        // host. OK confirms the result, recorded as true.
        assertTrue(chrome.onJsAlert(web, "https://a.example/p", new String(longText), alert));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("a.example says", shadowOf(dialog).getTitle().toString());
        assertEquals(500, shadowOf(dialog).getMessage().length());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(true), answers);

        JsResult confirm = new JsResult(result -> answers.add(result.getResult()));
        // The negative button cancels a confirm.
        chrome.onJsConfirm(web, "https://a.example/p", "sure?", confirm);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(confirm).wasCancelled());
        JsResult third = new JsResult(result -> { });
        // With no URL the title falls back to a generic one, and closing the dialog without a
        // button cancels the result.
        chrome.onJsAlert(web, null, null, third);
        assertEquals("This page says", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(third).wasCancelled());

        // Three dialogs have now been shown. A fourth 9 s later is cancelled with no dialog, and
        // one more after a further 1001 ms, over 10 s from the first, is shown again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
        JsResult fourth = new JsResult(result -> { });
        chrome.onJsAlert(web, "https://a.example/p", "again", fourth);
        assertTrue(shadowOf(fourth).wasCancelled());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
        chrome.onJsAlert(web, "https://a.example/p", "later", new JsResult(result -> { }));
        assertEquals("later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        JsPromptResult prompt = new JsPromptResult(result -> { });
        // Prompts are always cancelled, camera requests are denied, geolocation is answered with
        // allow and retain both false, and the file chooser gets null.
        chrome.onJsPrompt(web, "https://a.example/p", "name?", "", prompt);
        assertTrue(shadowOf(prompt).wasCancelled());
        boolean[] denied = new boolean[1];
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse("https://a.example");
            }

            public String[] getResources() {
                return new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            public void grant(String[] resources) {
            }

            public void deny() {
                denied[0] = true;
            }
        });
        assertTrue(denied[0]);
        List<Object> callbacks = new ArrayList<>();
        GeolocationPermissions.Callback geolocation = (origin, allow, retain) -> callbacks.add(allow || retain);
        chrome.onGeolocationPermissionsShowPrompt("https://a.example", geolocation);
        chrome.onShowFileChooser(web, callbacks::add, null);
        assertEquals(Arrays.asList(false, null), callbacks);
    }

    @Test
    public void visibilityAndBoundsFollowTheCommands() {
        WebView web = open("https://a.example");
        call(browser::setVisible, "{\"visible\":false}");
        assertEquals(View.INVISIBLE, web.getVisibility());
        call(browser::setVisible, "{\"visible\":true}");
        assertEquals(View.VISIBLE, web.getVisibility());
        // At two pixels per dp, x 1.25 becomes 2.5, rounded to 3; y -3 becomes -6; width -5 is
        // raised to 1; and height 300.2 becomes 600.4, giving 600.
        call(browser::setBounds, "{\"x\":1.25,\"y\":-3,\"width\":-5,\"height\":300.2}");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals(Arrays.asList(3, -6, 1, 600), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
    }

    @Test
    public void clearDataClearsCookiesProfileStorageCacheAndHistory() {
        WebView web = open("https://a.example");
        CookieManager.getInstance().setCookie("https://a.example", "k=v");
        // With profile support, clearing wipes cookies, all web storage, the cache and the view's
        // history.
        call(browser::clearData, "{}");
        assertFalse(CookieManager.getInstance().hasCookies());
        assertEquals(Arrays.asList("all"), RecordingWebStorage.deleted);
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void withoutWebViewFeaturesThereIsNoBridgeAndDataIsClearedPerOrigin() {
        SupportLibReflectionUtil.features.clear();
        // A fresh browser is made under the cleared feature set, and its open resolves with bridge
        // false.
        browser = attached();
        assertEquals("{\"bridge\":false}", call(browser::open, "{\"url\":\"https://a.example\"}").resolved.toString());
        WebView web = (WebView) parent.getChildAt(1);
        assertNull(SupportLibReflectionUtil.stateOf(web).profile);
        assertNull(post(web, "https://a.example", true, "{\"type\":\"hello\"}"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Started pages are remembered per https origin, port included. The http page is skipped,
        // so clearData deletes exactly the two https origins.
        client.onPageStarted(web, "https://a.example:8443/x", null);
        client.onPageStarted(web, "http://plain.example/", null);
        client.onPageStarted(web, "https://b.example/", null);
        CookieManager.getInstance().setCookie("https://a.example", "k=v");
        call(browser::clearData, "{}");
        assertFalse(CookieManager.getInstance().hasCookies());
        assertEquals(Arrays.asList("https://a.example:8443", "https://b.example"), RecordingWebStorage.deleted);
    }

    @Test
    public void closeLifecycleAndAGoneRendererEndTheView() {
        WebView web = open("https://a.example");
        List<String> replies = post(web, "https://a.example", true, "{\"type\":\"hello\"}");
        post(web, "https://a.example", true, "{\"id\":1,\"method\":\"m\"}");
        // close removes and destroys the overlay. A later answer or push finds no page, so the
        // earlier hello's replies stay empty.
        call(browser::close, "{}");
        assertEquals(1, parent.getChildCount());
        assertTrue(shadowOf(web).wasDestroyCalled());
        call(browser::respond, "{\"id\":\"2:1\",\"result\":\"1\"}");
        call(browser::push, "{\"payload\":\"x\"}");
        assertTrue(replies.isEmpty());

        HostLifecycle owner = new HostLifecycle() {
        };
        web = open("https://a.example");
        // Lifecycle calls from the host pass to the open overlay, and onDestroy destroys it.
        browser.onPause(owner);
        browser.onResume(owner);
        assertTrue(shadowOf(web).wasOnPauseCalled() && shadowOf(web).wasOnResumeCalled());
        browser.onDestroy(owner);
        assertTrue(shadowOf(web).wasDestroyCalled());

        web = open("https://a.example");
        // A gone renderer is reported as handled. The overlay is removed and a closed event gives
        // the reason.
        assertTrue(shadowOf(web).getWebViewClient().onRenderProcessGone(web, null));
        assertEquals(1, parent.getChildCount());
        assertEquals("The page stopped responding.", events("closed").get(0).optString("reason"));
    }
}
