/*
 * Lists the mp4 files of one app folder under the public Pictures directory and shows them in a
 * two-column grid. onCreateView looks up the views, configures the shared image loader and starts
 * a VideoLoadTask. The task fills videoPaths on a background thread. Back on the main thread it
 * either shows the empty-state views or sets a new VideoAdapter, which is also kept in
 * sharedAdapter. onDestroyView closes the task's dialog, cancels the task and clears
 * sharedAdapter. videoPaths is written only by doInBackground and read after it, in onPostExecute.
 */
package app.gallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import app.filter.adapter.SpacingItemDecoration;
import app.filter.adapter.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import kon.glitcheffect.filmorago.R;

//video gallery
public class VideoGalleryFragment extends Fragment {

    /**
     * Static; each completed load replaces it, and it is dropped with the fragment's view.
     */
    public static VideoAdapter sharedAdapter;
    public VideoLoadTask loadTask;
    public Context context;
    public TextView emptyVideoText;
    public ImageView emptyImage;
    public RecyclerView recyclerView;
    /**
     * Null until the first background run; each run assigns a new list, which onPostExecute then
     * reverses in place.
     */
    public ArrayList<String> videoPaths;
    public ImageLoader videoLoader;

    public class VideoLoadTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays null when the activity was already finishing in onPreExecute, so every reader
         * checks for null first.
         */
        public ProgressDialog progressDialog = null;

        public VideoLoadTask() {
        }


        @Override
        public void onPostExecute(final Boolean bool) {
            // isShowing skips a dialog that is already closed, for example by a touch outside it.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // The adapter gets the listing back to front: a listing of a.mp4, b.mp4, c.mp4 is
            // shown as c.mp4, b.mp4, a.mp4.
            Collections.reverse(VideoGalleryFragment.this.videoPaths);
            // Empty covers a missing folder, an unlistable folder and a folder with no matching
            // names. Each case shows the empty image and the video text and hides the grid.
            if (VideoGalleryFragment.this.videoPaths.size() == 0) {
                VideoGalleryFragment.this.emptyImage.setVisibility(View.VISIBLE);
                VideoGalleryFragment.this.emptyVideoText.setVisibility(View.VISIBLE);
                VideoGalleryFragment.this.recyclerView.setVisibility(View.GONE);
                return;
            }
            VideoGalleryFragment.this.emptyImage.setVisibility(View.GONE);
            VideoGalleryFragment.this.emptyVideoText.setVisibility(View.GONE);
            VideoGalleryFragment.this.recyclerView.setVisibility(View.VISIBLE);
            VideoAdapter videoAdapter = new VideoAdapter(VideoGalleryFragment.this.getActivity(), VideoGalleryFragment.this.videoPaths, VideoGalleryFragment.this.videoLoader);
            VideoGalleryFragment.sharedAdapter = videoAdapter;
            VideoGalleryFragment.this.recyclerView.setAdapter( videoAdapter);

        }


        @Override
        public void onPreExecute() {
            if (!VideoGalleryFragment.this.getActivity().isFinishing()) {
                this.progressDialog = new ProgressDialog(VideoGalleryFragment.this.context);
                this.progressDialog.setMessage("Loading...");
                this.progressDialog.setCancelable(false);
                this.progressDialog.setCanceledOnTouchOutside(true);
                this.progressDialog.show();
            }
        }


        @Override
        public Boolean doInBackground(Void... voidArr) {
            // The path is Pictures/<parent_folder_name>/<video_folder>, taken from string
            // resources. getResources needs the fragment still attached while this runs off the
            // main thread.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + VideoGalleryFragment.this.getResources().getString(R.string.parent_folder_name) + "/" + VideoGalleryFragment.this.getResources().getString(R.string.video_folder));
            VideoGalleryFragment.this.videoPaths = new ArrayList<>();
            // A missing folder leaves the list empty. The Boolean result is true on every path,
            // and onPostExecute does not read it.
            if (file.exists()) {
                String[] list = file.list();
                if (list == null) {
                    // The folder cannot be listed, e.g. without the storage permission; it shows as empty.
                    return true;
                }
                for (String str : list) {
                    File file2 = new File(file.getPath() + "/" + str);
                    // A plain case-sensitive suffix test on the name: "a.mp4" matches, while
                    // "a.MP4" and "a.mov" do not.
                    if (file2.getName().endsWith("mp4")) {
                        VideoGalleryFragment.this.videoPaths.add(file2.getPath());
                    }

                }

            }

            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_recycler, viewGroup, false);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.gridView);
        this.emptyImage = (ImageView) inflate.findViewById(R.id.nullimg);
        // Uses the videotext view, where the image gallery uses imagetext from the same layout.
        this.emptyVideoText = (TextView) inflate.findViewById(R.id.videotext);
        this.context = getActivity();
        GridLayoutManager gridLayoutManager = new GridLayoutManager((Context) getActivity(), 2);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(this.context, R.dimen.item_offset));
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setHasFixedSize(true);
        // Sets memory and disk caching, RGB_565 bitmaps at 2 bytes per pixel instead of
        // ARGB_8888's 4, and a 400 ms fade-in. The memory cache holds bitmaps through weak
        // references.
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getActivity());
        configBuilder.memoryCache(new WeakMemoryCache());
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
        if (bitmapConfig == null) {
            throw new IllegalArgumentException("bitmapConfig can't be null");
        }
        optionsBuilder.bitmapConfig(bitmapConfig);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(400));
        configBuilder.defaultDisplayImageOptions(optionsBuilder.build());
        ImageLoaderConfiguration build = configBuilder.build();
        // The loader is a process-wide singleton, which the image gallery also initialises with
        // the same settings.
        this.videoLoader = ImageLoader.getInstance();
        this.videoLoader.init(build);
        // Started only after every view that onPostExecute touches is assigned. A new task is
        // built for each view because an AsyncTask runs only once.
        this.loadTask = new VideoLoadTask();
        this.loadTask.execute();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running is dropped with its dialog; the next view starts a new one.
        if (this.loadTask.progressDialog != null) {
            this.loadTask.progressDialog.dismiss();
        }
        // cancel(false) lets the listing finish but makes AsyncTask skip onPostExecute, so a late
        // result never touches this destroyed view.
        this.loadTask.cancel(false);
        sharedAdapter = null;
    }

}
