package app.filter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import kon.glitcheffect.filmorago.R;

/**
 * Grid adapter for video files. Thumbnails come from Glide.
 */
public class VideoAdapter extends RecyclerView.Adapter {
    public final Context context;
    public d.f.a.b.d_2 imageLoader;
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
    public VideoAdapter(Context context, ArrayList<String> paths, d.f.a.b.d_2 imageLoader) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.paths.addAll(paths);
        this.imageLoader = imageLoader;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // These sizes are computed but never stored. Unlike ImageAdapter, the cell size is not set
        // here.
        int itemWidth = screenWidth / 2;
        int itemHeight = screenHeight / 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoHolder holder = (VideoHolder) viewHolder;
        d.b.a.h withGlide = d.b.a.b_2.d(this.context);
        String imagePath = Uri.parse("file://" + this.paths.get(position).toString()).toString();
        Objects.requireNonNull(withGlide);
        d.b.a.g gVar = new d.b.a.g(withGlide.b_4, withGlide, Drawable.class, withGlide.c);
        gVar.G = imagePath;
        gVar.J = true;
        d.b.a.g targetGlide = gVar;
        ImageView imageView = holder.image;
        // A second Glide request is sent right after to the same ImageView, replacing this one.
        targetGlide.u(imageView);
        String path = this.paths.get(position).toString();
        d.b.a.h withGlide2 = d.b.a.b_2.d(this.context);
        Uri uri = Uri.parse("file://" + path);
        Objects.requireNonNull(withGlide2);
        gVar = new d.b.a.g(withGlide2.b_4, withGlide2, Drawable.class, withGlide2.c);
        gVar.G = uri;
        gVar.J = true;
        ((d.b.a.g) ((d.b.a.g) gVar.o(d.b.a.l.w.c.l.c, new d.b.a.l.w.c.i())).h(R.mipmap.icon)).u(holder.image);
        holder.image.setOnClickListener(new VideoClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(this.inflater.inflate(R.layout.my_creation_img_item, parent, false));
    }
}
