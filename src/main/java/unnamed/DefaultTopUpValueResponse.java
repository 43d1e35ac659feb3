/*
 * Holds a server response listing passenger-app entries, each with a list of Price values. Fields
 * are public and the getters return the same list objects, so a caller's changes show in the
 * response.
 */
package unnamed;

import java.util.ArrayList;

import java.io.Serializable;

public class DefaultTopUpValueResponse extends BaseResponse {
    // used by mixed
    public ArrayList<PassengerApp> passengerApp;

    public ArrayList<PassengerApp> getPassengerApp() {
        return passengerApp;
    }

    /** The default top-up amounts the passenger app offers, one price per currency. */
    public static class PassengerApp implements Serializable {
        public ArrayList<Price> values;

        public ArrayList<Price> getValues() {
            return values;
        }
    }
}
