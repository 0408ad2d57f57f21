/*
 * Dialog button handler that only dismisses the dialog; the preview activity passed to the
 * constructor is not stored.
 */
package app.gallery;

import android.content.DialogInterface;

import com.quavoro.videoeditor.activity.PreviewActivity;

public class CancelDeleteListener implements DialogInterface.OnClickListener {
    public CancelDeleteListener(PreviewActivity previewActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int num) {
        dialogInterface.dismiss();
    }
}
