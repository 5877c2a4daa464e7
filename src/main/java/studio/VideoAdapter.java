/*
 * Binds a caller-owned list of VideoItem to rows inflated from item_video. Glide loads each row's
 * image from the video's path, and SongLoader.formatDuration turns the duration into text. The
 * adapter keeps a reference to the caller's list rather than a copy, so changes to that list need
 * the matching notify calls.
 */
package studio;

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

import audio.SongLoader;
import video.VideoItem;

/** The saved videos, each with its thumbnail, name and duration. */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {
    private final Context context;
    private final ArrayList<VideoItem> videos;

    public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoItem video = videos.get(position);
        // Glide replaces any earlier load into this recycled ImageView.
        Glide.with(context).load(video.getPath()).into(holder.image);
        holder.name.setText(video.getName());
        holder.duration.setText(SongLoader.formatDuration(video.getDuration()));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * each time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView duration;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            duration = view.findViewById(R.id.duration);
        }
    }
}
