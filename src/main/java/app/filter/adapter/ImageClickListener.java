/*
 * Opens PreviewActivity for the tapped image after setting FilterState.counter and
 * ImportImageActivity.mediaType to 0.
 */
package app.filter.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.gpu.state.FilterState;

import com.quavoro.videoeditor.activity.ImportImageActivity;
import com.quavoro.videoeditor.activity.PreviewActivity;

public class ImageClickListener implements View.OnClickListener {
    public final ImageAdapter adapter;
    public final int position;

    public ImageClickListener(ImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        FilterState.counter = 0;
        ImportImageActivity.mediaType = 0;
        Uri uri = Uri.parse(this.adapter.paths.get(this.position).toString());
        Intent intent = new Intent(this.adapter.context, PreviewActivity.class);
        intent.putExtra("ImagePathUri", uri);
        intent.putExtra("isfrommain", "1");
        this.adapter.context.startActivity(intent);
    }
}
