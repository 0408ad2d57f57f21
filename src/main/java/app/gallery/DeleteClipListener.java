/*
 * Dialog button handler that deletes the file at the preview activity's clipPath. It then opens
 * MyCreationActivity and dismisses the dialog.
 */
package app.gallery;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavoro.videoeditor.activity.MyCreationActivity;
import com.quavoro.videoeditor.activity.PreviewActivity;

import java.io.File;

public class DeleteClipListener implements DialogInterface.OnClickListener {

    public final PreviewActivity activity;

    public DeleteClipListener(PreviewActivity previewActivity) {
        this.activity = previewActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int num) {
        File file = new File(this.activity.clipPath.toString());
        // Both steps run only when the file existed and delete returned true. A missing file or a
        // failed delete does nothing and leaves the dialog open.
        if (file.exists() && file.delete()) {
            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), MyCreationActivity.class));
            dialogInterface.dismiss();
        }
    }
}
