/*
 * Shows the videos chosen for merging as a strip of thumbnails. onCreateViewHolder inflates a cell
 * without attaching it, the Holder finds its image view once, and onBindViewHolder has Glide load
 * the video at that position from its path.
 */
package video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.ImageToVieo.MovieMaker.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** The strip of videos chosen for merging. */
public class SelectedVideoAdapter extends RecyclerView.Adapter<SelectedVideoAdapter.Holder> {
    private final Context context;
    /**
     * The caller's own list, held rather than copied. getItemCount reads its size on each call, so
     * the caller must notify the adapter after adding or removing videos.
     */
    private final ArrayList<VideoItem> videos;

    public SelectedVideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_selected_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Glide.with(context).load(videos.get(position).getPath()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }
}
