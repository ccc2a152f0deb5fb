package unnamed;

import com.welvelix.wallet.DappBrowser;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;

/**
 * The WebView's profile store, made once and shared.
 */
public final class ProfileStoreHolder {
    public static ProfileStoreHolder instance;
    public final ProfileStoreBoundaryInterface store;
    /** A number the shrinker gave; kept as given. */
    public final int marker;

    public ProfileStoreHolder(ProfileStoreBoundaryInterface store, int marker) {
        this.store = store;
        this.marker = marker;
    }

    /**
     * The dapp pages' profile, made on first use.
     */
    @SuppressWarnings("deprecation")
    public ProfileHandle profile() {
        // getOrCreateProfile returns the same named profile on each call, so its cookies and
        // storage persist across opens until they are cleared.
        return new ProfileHandle(this.store.getOrCreateProfile(DappBrowser.DAPP_PROFILE));
    }
}
