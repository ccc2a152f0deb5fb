/*
 * Listens for a page dialog closed with no button, as by cancel(). It hands the page's JsResult
 * and the dialog to DappBrowser.cancelDismissedDialog, which leaves the result cancelled.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.welvelix.wallet.DappBrowser;

/**
 * Cancels the page's dialog when it is dismissed without a button.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final JsResult result;
    public final int classId;

    public DialogCancelListener(JsResult result, int classId) {
        this.result = result;
        this.classId = classId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DappBrowser.cancelDismissedDialog(this.result, dialog);
    }
}
