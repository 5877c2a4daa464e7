/*
 * Fills a grid with the device's videos. getView inflates a cell only when no view is offered for
 * reuse and sets that cell's height to the given width. It then loads the thumbnail from the
 * video's path with Glide and writes the duration as SongLoader.formatDuration renders it.
 */
package video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BelreFen.ImageToVieo.MovieMaker.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import audio.SongLoader;

/** The device's videos as square cells of the given width, each with its duration. */
public class VideoGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<VideoItem> videos;
    /**
     * Pixel height given to each newly inflated cell; when the caller passes the column width, the
     * cells come out square.
     */
    private final int width;

    public VideoGridAdapter(Context context, ArrayList<VideoItem> videos, int width) {
        this.context = context;
        this.videos = videos;
        this.width = width;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
            // Only new cells get this height. A recycled convertView already carries it, so a
            // different width would never reach cells that already exist.
            convertView.getLayoutParams().height = width;
        }
        VideoItem video = videos.get(position);
        Glide.with(context).load(video.getPath()).into((ImageView) convertView.findViewById(R.id.image));
        ((TextView) convertView.findViewById(R.id.duration)).setText(SongLoader.formatDuration(video.getDuration()));
        return convertView;
    }
}
