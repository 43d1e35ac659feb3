/*
 * Shows intercity vehicle types and writes the tapped type into the view model's selected-vehicle
 * LiveData. setItems replaces the whole list and refreshes every row. The selection mark is
 * computed only at bind time from that LiveData. The adapter does not observe it, so rows show a
 * new selection only after they are rebound.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivitra.ashevilletaxi.R

/**
 * The vehicle types of an intercity route. Icons are loaded from imageUrl + iconSlider; a tap
 * makes the row's type the selected vehicle type of the view model.
 */
class VehicleListAdapter(
    private val context: Context,
    private val imageUrl: String?,
    private val viewModel: IntercityViewModel
) : RecyclerView.Adapter<VehicleListAdapter.VehicleHolder>() {

    private val items = ArrayList<IntercityRouteInfo.CarTypeInfo>()

    /**
     * Clears before adding, so a new route's list replaces the old one instead of extending it.
     */
    fun setItems(list: List<IntercityRouteInfo.CarTypeInfo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.intercity_vehicle_item, parent, false)
        return VehicleHolder(view)
    }

    override fun onBindViewHolder(holder: VehicleHolder, position: Int) {
        val carType = items[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(ViewIds.tv_vehicle)!!.text = carType.appDisplayName
        // Missing seat or luggage counts are shown as 0.
        itemView.findViewById<TextView>(ViewIds.tv_seat)!!.text = (carType.maxPassengers ?: 0).toString()
        itemView.findViewById<TextView>(ViewIds.tv_luggage)!!.text = (carType.maxLuggages ?: 0).toString()
        // The current type is marked so the sheet shows which one is in use.
        itemView.isSelected = carType.vehicleType == viewModel.getSelectedVehicleTypeLive().value
        // The URL is plain concatenation, so imageUrl must end where iconSlider begins: a base
        // ending in / plus car.png gives base/car.png. Any load failure shows the placeholder.
        Glide.with(context).load(imageUrl + carType.iconSlider).placeholder(R.drawable.vehicle_placeholder_new)
            .error(R.drawable.vehicle_placeholder_new).into(itemView.findViewById<ImageView>(ViewIds.imvVehicle))
        // Setting value needs the main thread, which is where click callbacks run.
        itemView.setOnClickListener { viewModel.getSelectedVehicleTypeLive().value = carType.vehicleType }
    }

    class VehicleHolder(view: View) : RecyclerView.ViewHolder(view)
}
