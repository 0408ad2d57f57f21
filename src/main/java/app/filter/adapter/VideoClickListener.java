/*
 * Opens PreviewActivity for the tapped video after setting FilterState.counter and
 * ImportImageActivity.mediaType to 1, the values that ImageClickListener sets to 0.
 */
package app.filter.adapter;

import android.content.Intent;
import android.view.View;

import app.gpu.state.FilterState;

import com.quavoro.videoeditor.activity.ImportImageActivity;
import com.quavoro.videoeditor.activity.PreviewActivity;

public class VideoClickListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final int position;

    public VideoClickListener(VideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        FilterState.counter = 1;
        Intent intent = new Intent(this.adapter.context, PreviewActivity.class);
        intent.putExtra("VideoPath", new StringBuilder().append("").append(this.adapter.paths.get(this.position).toString()).toString());
        intent.putExtra("isfrommain1", "1");
        ImportImageActivity.mediaType = 1;
        this.adapter.context.startActivity(intent);
    }
}
