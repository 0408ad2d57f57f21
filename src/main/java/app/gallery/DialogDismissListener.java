/*
 * Click handler that dismisses the dialog it was built with; the activity argument is accepted but
 * not stored.
 */
package app.gallery;

import android.app.Dialog;
import android.view.View;

import com.quavoro.videoeditor.activity.ImportImageActivity;

public class DialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListener(ImportImageActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
