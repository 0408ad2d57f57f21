package app.filter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import kon.glitcheffect.filmorago.R;

public class VideoAdapter extends RecyclerView.Adapter {
    public final Context context;
    public ImageLoader imageLoader;
    public LayoutInflater inflater;
    public ArrayList<String> paths = new ArrayList<>();

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public VideoHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.recyler_img_item);
        }
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @SuppressLint({"WrongConstant"})
    public VideoAdapter(Context context, ArrayList<String> paths, ImageLoader imageLoader) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter keeps its own copy of the caller's list, so later changes by the caller are
        // not seen.
        this.paths.addAll(paths);
        this.imageLoader = imageLoader;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int itemWidth = screenWidth / 2;
        int itemHeight = screenHeight / 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoHolder holder = (VideoHolder) viewHolder;
        String imagePath = Uri.parse("file://" + this.paths.get(position).toString()).toString();
        Glide.with(this.context).load(imagePath).into(holder.image);
        String path = this.paths.get(position).toString();
        Uri uri = Uri.parse("file://" + path);
        // Glide cancels an earlier request on the same ImageView when a new one starts. This
        // request therefore sets the image, centre-cropped, with the icon mipmap shown while it
        // loads.
        Glide.with(this.context).load(uri).centerCrop().placeholder(R.mipmap.icon).into(holder.image);
        holder.image.setOnClickListener(new VideoClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(this.inflater.inflate(R.layout.my_creation_img_item, parent, false));
    }
}
