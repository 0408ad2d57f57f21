package app.filter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

import kon.glitcheffect.filmorago.R;

public class ImageAdapter extends RecyclerView.Adapter {
    public final Context context;
    public ImageLoader imageLoader;
    public LayoutInflater inflater;
    public int itemHeight;
    public int itemWidth;
    /**
     * The constructor copies the caller's paths in, so later changes to the caller's list do not
     * reach the adapter.
     */
    public ArrayList<String> paths = new ArrayList<>();

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.recyler_img_item);
            // setClipToOutline exists only from API 21, so older devices draw the image without
            // clipping it to its outline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.image.setClipToOutline(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @SuppressLint({"WrongConstant"})
    public ImageAdapter(Context context, ArrayList<String> paths, ImageLoader imageLoader) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.paths.addAll(paths);
        this.imageLoader = imageLoader;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Integer division truncates. A 1080 by 1920 screen gives 540 by 640 tiles, and a 1081
        // pixel width still gives 540.
        this.itemWidth = screenWidth / 2;
        this.itemHeight = screenHeight / 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ImageHolder holder = (ImageHolder) viewHolder;
        String imagePath = Uri.parse("file://" + this.paths.get(position).toString()).toString();
        Glide.with(this.context).load(imagePath).into(holder.image);

        // Second load of the same file through the image loader, with a memory cache lookup first
        String uri = Uri.parse("file://" + this.paths.get(position).toString()).toString();
        this.imageLoader.displayImage(uri, new ImageViewAware(holder.image));
        // The size is applied on every bind, replacing whatever size the inflated layout gave the
        // image.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.itemWidth, this.itemHeight);
        holder.image.setLayoutParams(params);
        holder.image.setOnClickListener(new ImageClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(this.inflater.inflate(R.layout.my_creation_img_item, parent, false));
    }
}
