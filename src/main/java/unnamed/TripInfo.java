/*
 * Reply carrying the corporate info and the passenger's corporate id; the nested passenger part is
 * serializable on its own.
 */
package unnamed;

import java.io.Serializable;

public class TripInfo extends BaseResponse {
    public CorporateInfo corporateInfo;
    public PassengerInfo passengerInfo;

    public static class PassengerInfo implements Serializable {
        public String corporateId;
    }
}
