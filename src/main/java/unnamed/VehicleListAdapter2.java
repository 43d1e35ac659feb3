/*
 * Recycler view adapter over a list of vehicle types, with one row layout for every item. Each row
 * is inflated from the vehicle list item layout and bound by a VehicleViewHolder that gets the
 * image URL and trip view model. The list is exposed through getVehicleNears and is not final, so
 * callers change it directly; indexOfVehicleType finds a row by vehicle type or parent type.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivitra.ashevilletaxi.R;

import java.util.ArrayList;
import java.util.Iterator;

////////////////////////////////////////////////////////////////////////////////////
// VehicleListAdapter2
// This is the adapter of the list of vehicle available
////////////////////////////////////////////////////////////////////////////////////
public final class VehicleListAdapter2 extends RecyclerView.Adapter<BaseViewHolder> {

    public final Context context;
    /**
     * Starts empty; holds the rows in display order, and the item count is its size.
     */
    public ArrayList<VehicleType> vehicleNears;
    public final TripViewModel tripViewModel;
    public final String imageUrl;

    public VehicleListAdapter2(Context context, String imageUrl, TripViewModel tripViewModel) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        Intrinsics.checkNotNullParameter(tripViewModel, "tripViewModel");


        this.context = context;
        this.imageUrl = imageUrl;
        this.tripViewModel = tripViewModel;

        vehicleNears = new ArrayList<VehicleType>();
    }

    public final int indexOfVehicleType(VehicleType vehicleNear) {
        int index = 0;
        Iterator<VehicleType> iterator = vehicleNears.iterator();
        while (iterator.hasNext()) {
            VehicleType next = iterator.next();
            // A row matches when its own type or its parent type equals the argument's type; a
            // null argument compares against null. For example, a row with parent type "X" is
            // found by a vehicle of type "X", and the first match wins.
            if (Intrinsics.areEqual(next.getVehicleType(), vehicleNear == null ? null : vehicleNear.getVehicleType()) || Intrinsics.areEqual(next.getParentVehicleType(), vehicleNear == null ? null : vehicleNear.getVehicleType())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        return vehicleNears.size();
    }

    @Override
    public long getItemId(int position) {
        String id = vehicleNears.get(position).getVehicleType();
        Intrinsics.checkNotNull(id);
        // The id is the hash of the vehicle type string; a row with a null type throws here.
        return id.hashCode();
    }

    public final VehicleType getVehicleNear(int position) {
        VehicleType vehicleNear = vehicleNears.get(position);
        Intrinsics.checkNotNullExpressionValue(vehicleNear, "vehicleNears[position]");
        return vehicleNear;
    }

    public final ArrayList<VehicleType> getVehicleNears() {
        return vehicleNears;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        VehicleType vehicleType = vehicleNears.get(position);
        Intrinsics.checkNotNullExpressionValue(vehicleType, "vehicleNears[position]");
        holder.bind(vehicleType);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.vehicle_list_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "from(context).inflate(R.layout.vehicle_list_item, parent, false)");
        return new VehicleViewHolder(itemView, this.imageUrl, this.tripViewModel);
    }
}
