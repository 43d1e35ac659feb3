package unnamed;

public class VehicleNearResult extends BaseResponse {
    public VehicleList result;
}
