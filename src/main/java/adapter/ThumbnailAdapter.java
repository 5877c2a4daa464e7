/*
 * Shows a row of square drawable thumbnails for frames or effects. A tap renders the chosen
 * drawable to a PNG in the frames or effects folder and passes that file's path to the hosting
 * VideoMakerActivity as the border image. The first item clears the border by passing null. The
 * context must be that activity, because select casts it.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.ImageToVieo.MovieMaker.AppConstants;
import com.BelreFen.ImageToVieo.MovieMaker.R;
import com.BelreFen.ImageToVieo.MovieMaker.VideoMakerActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import storage.FileUtils;

/**
 * The frames or effects of the video maker. A tap writes that drawable as an image file and lays
 * it over the video; the first item is "none" and takes the overlay away.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.Holder> {
    private final Context context;
    private final List<Integer> ids;
    private final int height;
    /**
     * Picks the app folder the PNG goes to: effects when true, frames when false.
     */
    private final boolean isEffect;

    public ThumbnailAdapter(Context context, List<Integer> ids, int height, boolean isEffect) {
        this.context = context;
        this.ids = ids;
        this.height = height;
        this.isEffect = isEffect;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_thumbnail, parent, false);
        // Both sides take height, so each cell is a square of that size.
        view.getLayoutParams().width = height;
        view.getLayoutParams().height = height;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.image.setImageResource(ids.get(position));
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    private void select(int position) {
        VideoMakerActivity activity = (VideoMakerActivity) context;
        // Index 0 is the "none" entry; its drawable is only shown, never written to a file.
        if (position == 0) {
            activity.setBorderImage(null);
            return;
        }
        // The file name is the same for every item, so each tap overwrites the previous PNG in
        // that folder.
        String path = FileUtils.getAppFolder(isEffect ? AppConstants.EFFECTS_FOLDER : AppConstants.FRAMES_FOLDER)
                + "/" + AppConstants.PLACEHOLDER_IMAGE_NAME;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ids.get(position));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // If the write fails, the overlay stays as it was, because setBorderImage is not
            // called.
            return;
        }
        activity.setBorderImage(path);
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }
}
