// Stand-in for the system WebView's support-library boundary (org.chromium.support_lib_boundary):
// only the members that the plugin's helpers call.
package org.chromium.support_lib_boundary;

import android.webkit.CookieManager;
import android.webkit.WebStorage;

/**
 * One profile: its own cookie jar and web storage.
 */
public interface ProfileBoundaryInterface {
    CookieManager getCookieManager();

    WebStorage getWebStorage();
}
