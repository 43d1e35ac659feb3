/*
 * Base RecyclerView adapter that keeps its rows in a private list. getItemCount reads the list's
 * size, and the mutators change only the list.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the items of a list; callers notify the adapter themselves after changing them.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int indexOfItem(T item) {
        return items.indexOf(item);
    }

    public void insertItem(int index, T item) {
        items.add(index, item);
    }

    public void removeItem(T item) {
        // Removes the first item that is equal by equals, and does nothing when none matches.
        items.remove(item);
    }

    public void addItems(List<? extends T> list) {
        items.addAll(list);
    }

    public void setItems(List<? extends T> list) {
        // Copies the elements, so later changes to the passed list do not reach the adapter.
        items.clear();
        items.addAll(list);
    }

    public void clearItems() {
        items.clear();
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }
}
