/*
 * Shows fleets in a RecyclerView using the platform's one-line list item layout, and binds each
 * row's name and click handler from a list held by reference. Because the list is not copied, the
 * caller must call the adapter's notify methods after changing it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The fleets of the group dialog (FleetCodeFragment), one name a row; tapping a row gives its fleet
 * to the listener. The list is the caller's, refilled in place.
 */
public final class FleetAdapter extends RecyclerView.Adapter<FleetAdapter.ViewHolder> {

    private final List<FleetItem> fleets;

    private final Function1<? super FleetItem, Unit> onFleetClick;

    public FleetAdapter(List<FleetItem> fleets, Function1<? super FleetItem, Unit> onFleetClick) {
        this.fleets = fleets;
        this.onFleetClick = onFleetClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FleetItem fleet = fleets.get(position);
        holder.name.setText(fleet.getName());
        // The listener is set again on every bind, so a recycled view reports the fleet it now
        // shows, not the one it held before.
        holder.itemView.setOnClickListener(v -> onFleetClick.invoke(fleet));
    }

    @Override
    public int getItemCount() {
        return fleets.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 is the id of the TextView inside simple_list_item_1.
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
