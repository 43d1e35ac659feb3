/*
 * RecyclerView adapter that binds each FleetItem to one checkable text row. The two markers come
 * from different sources: the check mark mirrors each item's own currentFleet flag, while bold
 * type compares the item's fleetId with the id given to the constructor, so they can fall on
 * different rows.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The providers (fleets) to switch to, one name a row. The row flagged currentFleet is checked,
 * and the fleet the passenger is on now is shown in bold. The list is the caller's, refilled in
 * place.
 */
public final class ProviderAdapter extends RecyclerView.Adapter<ProviderAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller's later edits appear once it notifies this
     * adapter.
     */
    private final List<FleetItem> fleets;
    private final String currentFleetId;

    public ProviderAdapter(List<FleetItem> fleets, String currentFleetId) {
        this.fleets = fleets;
        this.currentFleetId = currentFleetId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_checked, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FleetItem fleet = fleets.get(position);
        holder.name.setText(fleet.getName());
        holder.name.setChecked(fleet.getCurrentFleet());
        // The comparison ignores case. An item with a null fleetId is never bold, and a null
        // currentFleetId leaves every row normal because equalsIgnoreCase(null) is false.
        boolean isCurrent = fleet.getFleetId() != null && fleet.getFleetId().equalsIgnoreCase(currentFleetId);
        // Both weights are set on every bind, since a recycled row would otherwise keep the bold
        // type of the row it showed before.
        holder.name.setTypeface(null, isCurrent ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return fleets.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // In simple_list_item_checked, text1 is the CheckedTextView that makes up the whole
            // row.
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
