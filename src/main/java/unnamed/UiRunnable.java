package unnamed;

import app.tauri.plugin.Invoke;

import com.welvelix.wallet.DappBrowser;

/**
 * Lambda 15: runs a command's action on the UI thread and settles its invoke.
 */
public final class UiRunnable implements Runnable {
    public final int classId;
    public final UiAction action;
    public final Invoke invoke;

    public UiRunnable(int classId, UiAction action, Invoke invoke) {
        this.classId = classId;
        this.action = action;
        this.invoke = invoke;
    }

    @Override
    public void run() {
        // classId plays no part here. runUi runs the action and settles the invoke.
        DappBrowser.runUi(this.action, this.invoke);
    }
}
