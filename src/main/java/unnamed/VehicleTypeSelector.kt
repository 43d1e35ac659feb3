/*
 * Builds one inflated tab per vehicle type and keeps the type and tab as pairs. setCarType can
 * then mark the tab whose own name, or one of whose children's names, matches. Calling
 * bindVehicleTypes again rebuilds from scratch, since it clears both the views and the pairs
 * first. The first mark comes from the view model's serviceType, matched the same way.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.Pair
import com.mivitra.ashevilletaxi.R

/**
 * Row of delivery vehicle type tabs; a tap on an unselected tab selects it and reports the type
 * (the first child for a multi type) to the listener.
 */
class VehicleTypeSelector(context: Context) : LinearLayout(context) {

    private var listener: ((VehicleType) -> Unit)? = null
    private val tabs = ArrayList<Pair<VehicleType, TextView>>()

    fun setListener(listener: (VehicleType) -> Unit) {
        this.listener = listener
    }

    fun bindVehicleTypes(vehicleTypes: List<VehicleType>, viewModel: DeliveryViewModel) {
        removeAllViews()
        tabs.clear()
        vehicleTypes.forEach { type ->
            val tab = LayoutInflater.from(context).inflate(R.layout.delivery_vehicle_tab, this, false) as TextView
            tab.text = type.vehicleType
            tab.setOnClickListener {
                // Tapping the tab that is already selected does nothing, so the listener fires
                // only on a change.
                if (!tab.isSelected) {
                    // A group reports its first child: a group with children Van and Truck reports
                    // Van.
                    val selected = if (type.isMulti()) type.child!![0] else type
                    setCarType(selected)
                    listener?.invoke(selected)
                }
            }
            addView(tab)
            tabs.add(type to tab)
        }
        viewModel.serviceType?.let { current -> tabs.forEach { (type, tab) -> tab.isSelected = matches(type, current) } }
    }

    /**
     * A type with no name changes nothing. A name no tab matches unselects every tab.
     */
    fun setCarType(vehicleType: VehicleType) {
        val name = vehicleType.vehicleType ?: return
        tabs.forEach { (type, tab) -> tab.isSelected = matches(type, name) }
    }

    /**
     * Matches the tab's own name or any child's name, so selecting a child lights its group's tab.
     */
    private fun matches(type: VehicleType, name: String): Boolean =
        type.vehicleType == name || type.child?.any { it.vehicleType == name } == true
}
