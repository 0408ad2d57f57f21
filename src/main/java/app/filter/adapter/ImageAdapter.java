package app.filter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import kon.glitcheffect.filmorago.R;

/**
 * Grid adapter for image files. Each cell is half the screen width by a third of the screen
 * height.
 */
public class ImageAdapter extends RecyclerView.Adapter {
    public final Context context;
    public d.f.a.b.d_2 imageLoader;
    public LayoutInflater inflater;
    public int itemHeight;
    public int itemWidth;
    public ArrayList<String> paths = new ArrayList<>();

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.recyler_img_item);
            if (Build.VERSION.SDK_INT >= 21) {
                this.image.setClipToOutline(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @SuppressLint({"WrongConstant"})
    public ImageAdapter(Context context, ArrayList<String> paths, d.f.a.b.d_2 imageLoader) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // The paths are copied into this adapter's own list, so later changes to the caller's list
        // are not seen.
        this.paths.addAll(paths);
        this.imageLoader = imageLoader;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Integer division is used. A 1080×1920 screen gives cells of 540×640.
        this.itemWidth = screenWidth / 2;
        this.itemHeight = screenHeight / 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ImageHolder holder = (ImageHolder) viewHolder;
        d.b.a.h withGlide = d.b.a.b_2.d(this.context);
        String imagePath = Uri.parse("file://" + this.paths.get(position).toString()).toString();
        Objects.requireNonNull(withGlide);
        // The first load goes through Glide straight into the holder's ImageView.
        d.b.a.g gVar = new d.b.a.g(withGlide.b_4, withGlide, Drawable.class, withGlide.c);
        gVar.G = imagePath;
        gVar.J = true;
        d.b.a.g targetGlide = gVar;
        ImageView imageView = holder.image;
        targetGlide.u(imageView);

        // Second load of the same file through the image loader, with a memory cache lookup first
        d.f.a.b.d_2 loader = this.imageLoader;
        String uri = Uri.parse("file://" + this.paths.get(position).toString()).toString();
        ImageView target = holder.image;
        Objects.requireNonNull(loader);
        d.f.a.b.q.b_2 imageAware = new d.f.a.b.q.b_2(target);
        d.f.a.b.e_2 configuration = loader.a;
        if (configuration == null) {
            // The image loader must be configured before the first bind, otherwise this throws.
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        d.f.a.b.r.b_2 listener = loader.c;
        d.f.a.b.c_2 options = configuration.m;
        // With an empty URI the view's pending key is cleared and only the empty-image drawable,
        // or null, is shown.
        if (TextUtils.isEmpty(uri)) {
            loader.b.e.remove(Integer.valueOf(imageAware.a()));
            imageAware.e();
            Objects.requireNonNull(listener);
            Drawable emptyDrawable = options.e;
            if (emptyDrawable != null || options.b != 0) {
                Resources resources = loader.a.a;
                int emptyRes = options.b;
                // A resource id takes precedence over a Drawable object.
                imageAware.c(emptyRes != 0 ? resources.getDrawable(emptyRes) : emptyDrawable);
            } else {
                imageAware.c(null);
            }
            imageAware.e();
        } else {
            // The target size falls back to the screen size if the view gives no positive size.
            DisplayMetrics displayMetrics = loader.a.a.getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            d.f.a.b.m.e_2 defaultMaxSize = d.f.a.c.a_2.a;
            View widthView = imageAware.a.get();
            int width;
            if (widthView != null) {
                ViewGroup.LayoutParams layoutParams = widthView.getLayoutParams();
                // The measured width is used only when the layout width is not WRAP_CONTENT (-2).
                // Otherwise the code falls back to the layout value and then to the maxWidth
                // field.
                if (imageAware.b && layoutParams != null && layoutParams.width != -2) {
                    width = widthView.getWidth();
                } else {
                    width = 0;
                }
                if (width <= 0 && layoutParams != null) {
                    width = layoutParams.width;
                }
            } else {
                width = 0;
            }
            if (width <= 0) {
                ImageView maxWidthView = (ImageView) imageAware.a.get();
                if (maxWidthView != null) {
                    width = d.f.a.b.q.b_2.d(maxWidthView, "mMaxWidth");
                }
            }
            if (width > 0) {
                widthPixels = width;
            }
            View heightView = imageAware.a.get();
            int height;
            if (heightView != null) {
                ViewGroup.LayoutParams layoutParams = heightView.getLayoutParams();
                // Height follows the same fallback chain as width, ending with mMaxHeight.
                if (imageAware.b && layoutParams != null && layoutParams.height != -2) {
                    height = heightView.getHeight();
                } else {
                    height = 0;
                }
                if (height <= 0 && layoutParams != null) {
                    height = layoutParams.height;
                }
            } else {
                height = 0;
            }
            if (height <= 0) {
                ImageView maxHeightView = (ImageView) imageAware.a.get();
                if (maxHeightView != null) {
                    height = d.f.a.b.q.b_2.d(maxHeightView, "mMaxHeight");
                }
            }
            int targetHeight = height > 0 ? height : heightPixels;
            d.f.a.b.m.e_2 targetSize = new d.f.a.b.m.e_2(widthPixels, targetHeight);
            String memoryCacheKey = new StringBuilder(uri).append("_").append(targetSize.a).append("x").append(targetSize.b).toString();
            // The key is recorded against the view so that a stale load for a recycled view can be
            // detected.
            loader.b.e.put(imageAware.a(), memoryCacheKey);
            imageAware.e();
            Objects.requireNonNull(listener);
            Bitmap bitmap = (Bitmap) loader.a.i.get(memoryCacheKey);
            // A cached bitmap is used only if it has not been recycled.
            if (bitmap != null && !bitmap.isRecycled()) {
                d.f.a.c.c_2.a("Load image from memory cache [%s]", memoryCacheKey);
                // With option p set, even a cached hit goes through a display task that holds the
                // per-URI lock.
                if (options.p != null) {
                    d.f.a.b.g engine = loader.b;
                    ReentrantLock lock = engine.f.get(uri);
                    // There is one lock per URI, created the first time it is needed. Loads of the
                    // same file share it.
                    if (lock == null) {
                        lock = new ReentrantLock();
                        engine.f.put(uri, lock);
                    }
                    d.f.a.b.h loadingInfo = new d.f.a.b.h(uri, imageAware, targetSize, memoryCacheKey, options, listener, null, lock);
                    d.f.a.b.g taskEngine = loader.b;
                    Handler handler = d.f.a.b.d_2.a(options);
                    d.f.a.b.l displayTask = new d.f.a.b.l(taskEngine, bitmap, loadingInfo, handler);
                    // Option s runs the task on the calling thread. Otherwise it is handed to the
                    // engine's executor.
                    if (options.s) {
                        displayTask.run();
                    } else {
                        d.f.a.b.g submitEngine = loader.b;
                        submitEngine.a();
                        submitEngine.c.execute(displayTask);
                    }
                } else {
                    options.q.a(bitmap, imageAware, d.f.a.b.m.f.MEMORY_CACHE);
                    imageAware.e();
                }
            } else {
                Drawable loadingDrawable = options.d_4;
                if (loadingDrawable != null || options.a != 0) {
                    Resources resources = loader.a.a;
                    int loadingRes = options.a;
                    imageAware.c(loadingRes != 0 ? resources.getDrawable(loadingRes) : loadingDrawable);
                } else if (options.g) {
                    imageAware.c(null);
                }
                d.f.a.b.g engine = loader.b;
                ReentrantLock lock = engine.f.get(uri);
                if (lock == null) {
                    lock = new ReentrantLock();
                    engine.f.put(uri, lock);
                }
                d.f.a.b.h loadingInfo = new d.f.a.b.h(uri, imageAware, targetSize, memoryCacheKey, options, listener, null, lock);
                d.f.a.b.g taskEngine = loader.b;
                Handler handler = d.f.a.b.d_2.a(options);
                d.f.a.b.j loadTask = new d.f.a.b.j(taskEngine, loadingInfo, handler);
                if (options.s) {
                    loadTask.run();
                } else {
                    d.f.a.b.g submitEngine = loader.b;
                    // Uncached loads are queued through a wrapper on a separate executor.
                    submitEngine.d_4.execute(new d.f.a.b.f(submitEngine, loadTask));
                }
            }
        }
        // The fixed cell size is applied after loading starts, so the size measured above can come
        // from the earlier layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.itemWidth, this.itemHeight);
        holder.image.setLayoutParams(params);
        holder.image.setOnClickListener(new ImageClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(this.inflater.inflate(R.layout.my_creation_img_item, parent, false));
    }
}
