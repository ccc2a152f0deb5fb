/*
 * Packs one argument-taking command as a UiAction, holding the browser, its parsed arguments and a
 * number that picks which DappBrowser run method receives them. UiRunnable later calls invoke on
 * the UI thread and settles the command's Invoke with the JSObject it returns.
 */
package unnamed;

import app.tauri.plugin.JSObject;

import com.welvelix.wallet.DappBrowser;
import com.welvelix.wallet.DappBoundsArgs;
import com.welvelix.wallet.DappNavigateArgs;
import com.welvelix.wallet.DappOpenArgs;
import com.welvelix.wallet.DappPushArgs;
import com.welvelix.wallet.DappRespondArgs;
import com.welvelix.wallet.DappVisibleArgs;

/**
 * The lambdas of the commands that take arguments; classId picks the body: 0 push, 1 respond,
 * 2 navigate, 3 setVisible, 4 setBounds, 5 open.
 */
public final class ArgsCommand implements UiAction {
    public final int classId;
    public final DappBrowser browser;
    public final Object args;

    public ArgsCommand(int classId, DappBrowser browser, Object args) {
        this.classId = classId;
        this.browser = browser;
        this.args = args;
    }

    @Override
    public JSObject invoke() {
        // The args object must be of the class the chosen case casts to. A mismatch throws
        // ClassCastException before anything reaches DappBrowser.
        switch (this.classId) {
            case 0:
                return DappBrowser.runPush(this.browser, (DappPushArgs) this.args);
            case 1:
                return DappBrowser.runRespond(this.browser, (DappRespondArgs) this.args);
            case 2:
                return DappBrowser.runNavigate(this.browser, (DappNavigateArgs) this.args);
            case 3:
                return DappBrowser.runSetVisible(this.browser, (DappVisibleArgs) this.args);
            case 4:
                return DappBrowser.runSetBounds(this.browser, (DappBoundsArgs) this.args);
            // Every classId other than 0 to 4, not only 5, falls through to here and runs open.
            default:
                return DappBrowser.runOpen(this.browser, (DappOpenArgs) this.args);
        }
    }
}
