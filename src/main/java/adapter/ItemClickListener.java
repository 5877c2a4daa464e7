/*
 * Callback for a tap on an item and for the removal of an item.
 */
package adapter;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T item);

    void onItemRemove(T item);
}
