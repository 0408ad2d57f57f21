/*
 * Click handler that closes the given dialog, finishes the import activity, then ends the whole
 * process with System.exit(0).
 */
package app.gallery;

import android.app.Dialog;
import android.view.View;

import com.quavoro.videoeditor.activity.ImportImageActivity;

public class ExitAppListener implements View.OnClickListener {

    public final ImportImageActivity activity;
    public final Dialog dialog;

    public ExitAppListener(ImportImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissed before finish, so the dialog is not left on a finishing activity's window.
        this.dialog.dismiss();
        this.activity.finish();
        System.exit(0);
    }
}
