// Stand-in for the system WebView's support-library boundary (org.chromium.support_lib_boundary):
// only the members that the plugin's helpers call.
package org.chromium.support_lib_boundary;

/**
 * A message a page posted.
 */
public interface WebMessageBoundaryInterface {
    String getData();
}
