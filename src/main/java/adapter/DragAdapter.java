/*
 * Shows the photos being ordered as cells of a fixed height, each with a delete icon, and lets a
 * drag handler reorder them through move. The list passed in is shared with the caller and changed
 * in place, so getItems and the caller's own reference both see the new order. Taps and deletes go
 * to the one ItemClickListener, which must be set before any cell is tapped.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.ImageToVieo.MovieMaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;

import model.ImageItem;

/**
 * The photos to sort, as square cells with a delete icon. A cell is reloaded when its file
 * changes.
 */
public class DragAdapter extends RecyclerView.Adapter<DragAdapter.Holder> {
    private final Context context;
    private final ArrayList<ImageItem> items;
    private final int itemSize;
    private ItemClickListener<ImageItem> listener;

    public DragAdapter(Context context, ArrayList<ImageItem> items, int itemSize) {
        this.context = context;
        this.items = items;
        this.itemSize = itemSize;
    }

    public void setOnItemClickListener(ItemClickListener<ImageItem> listener) {
        this.listener = listener;
    }

    public ArrayList<ImageItem> getItems() {
        return items;
    }

    /**
     * Removes the item and then reinserts it, so to is its final index: moving 0 to 2 in [A, B, C,
     * D] gives [B, C, A, D].
     */
    public void move(int from, int to) {
        items.add(to, items.remove(from));
        notifyItemMoved(from, to);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_drag, parent, false);
        // Only the height is forced; the width comes from the layout and the list's layout
        // manager.
        view.getLayoutParams().height = itemSize;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ImageItem item = items.get(position);
        Glide.with(context).load(item.getPath())
                .signature(new ObjectKey(new File(item.getPath()).lastModified())).into(holder.image);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, item));
        holder.delete.setOnClickListener(v -> listener.onItemRemove(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            delete = view.findViewById(R.id.delete);
        }
    }
}
