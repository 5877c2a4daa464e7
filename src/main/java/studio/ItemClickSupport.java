/*
 * Sets a click listener on each child view as the RecyclerView attaches it and clears it on
 * detach. On a tap it turns the view into its adapter position and passes both to the listener.
 */
package studio;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Tells a listener which item of a RecyclerView was tapped. */
public class ItemClickSupport {
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Listening for attach events means that recycled and newly created rows each get the
        // click handler.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> {
                    int position = ItemClickSupport.this.recyclerView.getChildAdapterPosition(v);
                    // Taps that resolve to NO_POSITION, such as on a row being removed, are
                    // ignored.
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClicked(ItemClickSupport.this.recyclerView, position, v);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Clearing the listener keeps detached views from reporting clicks.
                view.setOnClickListener(null);
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
