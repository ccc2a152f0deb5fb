/*
 * Handles the buttons of a dialog shown for a page's alert or confirm. It passes the page's
 * JsResult, the dialog and the pressed button to DappBrowser, which either confirms or cancels
 * that result.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.welvelix.wallet.DappBrowser;

/**
 * A page dialog's buttons; classId picks the body: 0 confirms the page's dialog, 1 cancels it.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int classId;

    public DialogClickListener(JsResult result, int classId) {
        this.result = result;
        this.classId = classId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only 0 confirms. Every other number cancels, so an unexpected id refuses the page's
        // dialog rather than accepting it.
        if (this.classId == 0) {
            DappBrowser.confirmDialog(this.result, dialog, which);
        } else {
            DappBrowser.cancelDialog(this.result, dialog, which);
        }
    }
}
