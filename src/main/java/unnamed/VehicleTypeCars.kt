/*
 * Runs an action per car. A group must carry a non-null child list for the !! to pass. A plain
 * vehicle gets exactly one call.
 */
package unnamed

/** Runs action on each car of a vehicle group (its children), or on the vehicle itself when it is not a group. */
fun VehicleType.forEachCar(action: (VehicleType) -> Unit) {
    if (isMulti()) child!!.forEach(action) else action(this)
}
