/*
 * Contract for a RecyclerView adapter that also creates and binds header views, with a header id
 * per row position and a separate header count.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows are grouped under headers; rows with equal header ids share one header.
 */
public interface HeaderAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getHeaderItemCount();
}
