/*
 * Shows the images chosen in the picker as a strip, each with a delete icon chosen by the caller.
 * setItems swaps in the list to show and redraws all cells. A tap on delete calls back into the
 * hosting PickImageActivity, which must be this adapter's context.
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

import model.ImageItem;

/** The picker's strip of selected images; an item's delete icon takes it out. */
public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.Holder> {
    private final Context context;
    /**
     * A drawable resource id, applied to every cell's delete button on bind.
     */
    private final int deleteIcon;
    private List<ImageItem> items = new ArrayList<>();

    public SelectedAdapter(Context context, int deleteIcon) {
        this.context = context;
        this.deleteIcon = deleteIcon;
    }

    public void setItems(List<ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ImageItem item = items.get(position);
        Glide.with(context).load(item.getPath()).into(holder.image);
        holder.delete.setImageResource(deleteIcon);
        // The item is captured at bind time. This adapter's own list is not changed here; it
        // changes only through setItems.
        holder.delete.setOnClickListener(v -> ((PickImageActivity) context).removeSelectedImage(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            delete = view.findViewById(R.id.delete);
        }
    }
}
