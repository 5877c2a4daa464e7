/*
 * Shows an album's images in a grid and keeps its own selection list, which draws a mark on each
 * selected cell. select adds an image once and also pushes it to the hosting PickImageActivity, so
 * the adapter must be created with that activity as its context. deselect and clearSelection
 * change only this adapter's marks. Taps report the cell's position to the listener, which can
 * look the image up through getItem.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.ImageToVieo.MovieMaker.PickImageActivity;
import com.BelreFen.ImageToVieo.MovieMaker.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;
import model.ImageItem;

/** The images of an album; a selected one is marked, and also added to the picker's strip. */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {
    private final Context context;
    private final ItemClickListener listener;
    private List<ImageItem> items;
    /**
     * Membership is checked with ImageItem's equals, both to skip duplicates and to decide which
     * cells show the mark.
     */
    private final List<ImageItem> selected = new ArrayList<>();

    public ImageGridAdapter(Context context, List<ImageItem> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public ImageItem getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void select(ImageItem item) {
        if (selected.contains(item)) {
            // Selecting the same image a second time does nothing, so the activity never receives
            // it twice from here.
            return;
        }
        selected.add(item);
        ((PickImageActivity) context).addSelectedImage(item);
        notifyDataSetChanged();
    }

    public void deselect(ImageItem item) {
        selected.remove(item);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    public List<ImageItem> getSelectedItems() {
        // This is the live list, not a copy; changes the caller makes show up in the marks on the
        // next redraw.
        return selected;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageItem item = items.get(position);
        Glide.with(context).load(item.getPath()).into(holder.image);
        holder.mark.setVisibility(selected.contains(item) ? View.VISIBLE : View.GONE);
        // getAdapterPosition is read at tap time, so it reflects moves made since binding. It can
        // be RecyclerView.NO_POSITION while the list is being laid out.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View mark;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            mark = view.findViewById(R.id.mark);
        }
    }
}
