/*
 * Binds a VehicleType to the row's name and fare views and sets the tap action. The views are
 * looked up once in the constructor. bind runs on every reuse and replaces the click listener, so
 * a recycled row always selects the vehicle it now shows.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.mivitra.ashevilletaxi.R;

/**
 * A row of VehicleListAdapter2 (layout R.layout.vehicle_list_item): shows the vehicle's display
 * name and its quoted fare; tapping the row makes it the trip's vehicle type.
 */
public final class VehicleViewHolder extends BaseViewHolder {
    public final String imageUrl;
    public final TripViewModel tripViewModel;
    private final TextView tvVehicleName;
    private final TextView tvEtaFare;

    public VehicleViewHolder(View itemView, String imageUrl, TripViewModel tripViewModel) {
        super(itemView);
        this.imageUrl = imageUrl;
        this.tripViewModel = tripViewModel;
        this.tvVehicleName = itemView.findViewById(R.id.tvVehicleName);
        this.tvEtaFare = itemView.findViewById(R.id.tvEtaFare);
    }

    @Override
    public void bind(Object any) {
        // bind takes Object, so any other item type throws ClassCastException here.
        VehicleType vehicleType = (VehicleType) any;
        tvVehicleName.setText(vehicleType.getDisplayName());
        tvEtaFare.setText(vehicleType.getEtaFare());
        itemView.setOnClickListener(view -> tripViewModel.setVehicleType(vehicleType.getVehicleType()));
    }
}
