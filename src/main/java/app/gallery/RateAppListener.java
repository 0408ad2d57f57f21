/*
 * Click handler that opens this app's store page. It first tries a market: URI for an installed
 * store app, then falls back to the Play Store web page.
 */
package app.gallery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quavoro.videoeditor.activity.ImportImageActivity;

public class RateAppListener implements View.OnClickListener {

    public final ImportImageActivity activity;

    public RateAppListener(ImportImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.activity.getPackageName())));
        }
    }

}
