/*
 * Shows each album as one row with its cover image and a "name (count)" label, and hands a tapped
 * album to the listener. setAlbums replaces the whole list and redraws every row; RecyclerView
 * builds rows from item_album and binds them as they come into view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.ImageToVieo.MovieMaker.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import listener.AlbumClickListener;
import model.AlbumItem;

/** The image folders, each with its first image, name and count. */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    private final Context context;
    private final AlbumClickListener listener;
    /**
     * Starts empty, so getItemCount is 0 before setAlbums. The list set later is kept by
     * reference, not copied.
     */
    private List<AlbumItem> albums = new ArrayList<>();

    public AlbumAdapter(Context context, AlbumClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAlbums(List<AlbumItem> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AlbumItem album = albums.get(position);
        // The label is the name plus the image count, e.g. "Camera (12)".
        holder.name.setText(album.getName() + " (" + album.getImages().size() + ")");
        // The first image is the cover, so every album must hold at least one image.
        Glide.with(context).load(album.getImages().get(0).getPath()).into(holder.image);
        // The click captures this row's album, so a tap reports the album bound at that time
        // rather than one looked up by position.
        holder.itemView.setOnClickListener(v -> listener.onAlbumClick(album));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
        }
    }
}
