/*
 * Wraps one profile handed out by the support glue. ProfileStoreHolder.profile builds a new
 * wrapper on each call.
 */
package unnamed;

import org.chromium.support_lib_boundary.ProfileBoundaryInterface;

/**
 * One of the WebView's profiles.
 */
public final class ProfileHandle {
    public final ProfileBoundaryInterface boundary;

    public ProfileHandle(ProfileBoundaryInterface boundary) {
        this.boundary = boundary;
    }
}
