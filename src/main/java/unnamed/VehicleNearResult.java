/*
 * Reply holding a FleetConfig in its result field.
 */
package unnamed;

public class VehicleNearResult extends BaseResponse {
    public FleetConfig result;
}
