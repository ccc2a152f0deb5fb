/*
 * Packs a command that takes no arguments as a UiAction. The number chosen when it is built
 * decides which DappBrowser run method invoke calls with the held browser, and that method's
 * JSObject becomes the command's result.
 */
package unnamed;

import app.tauri.plugin.JSObject;

import com.welvelix.wallet.DappBrowser;

/**
 * The lambdas of the commands without arguments; classId picks the body: 0 stop, 1 goForward,
 * 2 clearData, 3 reload, 4 close, 5 goBack.
 */
public final class BrowserCommand implements UiAction {
    public final DappBrowser browser;
    public final int classId;

    public BrowserCommand(DappBrowser browser, int classId) {
        this.browser = browser;
        this.classId = classId;
    }

    @Override
    public JSObject invoke() {
        switch (this.classId) {
            case 0:
                return DappBrowser.runStop(this.browser);
            case 1:
                return DappBrowser.runGoForward(this.browser);
            case 2:
                return DappBrowser.runClearData(this.browser);
            case 3:
                return DappBrowser.runReload(this.browser);
            case 4:
                return DappBrowser.runClose(this.browser);
            // Any classId outside 0 to 4, including a negative one, runs goBack.
            default:
                return DappBrowser.runGoBack(this.browser);
        }
    }
}
