// Stand-in for the system WebView's support-library boundary (org.chromium.support_lib_boundary):
// only the members that the plugin's helpers call.
package org.chromium.support_lib_boundary;

/**
 * The WebView's named profiles.
 */
public interface ProfileStoreBoundaryInterface {
    ProfileBoundaryInterface getOrCreateProfile(String name);
}
