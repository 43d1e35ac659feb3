/*
 * A reply model holding a list of serializable flight records plus a boolean array, each exposed
 * through getters that return the stored reference unchanged. Every field is public and mutable,
 * and nothing here fills defaults, so any of them may be null when the reply leaves it out.
 * Departure time is kept as a raw long, so callers convert it themselves before showing or
 * comparing it.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/** Reply to the socket `airlineFlightSchedules` request: the flights matching the entered number. */
public class FlightData extends BaseResponse {
    /**
     * Stays null until assigned, and getInfo hands that null straight on, so callers must check
     * for it.
     */
    public List<FlightInfo> info;

    public List<FlightInfo> getInfo() {
        return info;
    }

    public static class FlightInfo implements Serializable {
        public String iataShow;
        /** Departure time in seconds since the epoch. */
        public long departuretime;
        public String origin;
        public String originIata;
        public String destination;
        public String destinationIata;

        public String getIataShow() {
            return iataShow;
        }

        public long getDeparturetime() {
            return departuretime;
        }

        public String getOrigin() {
            return origin;
        }

        public String getOriginIata() {
            return originIata;
        }

        public String getDestination() {
            return destination;
        }

        public String getDestinationIata() {
            return destinationIata;
        }

        // used by intercity
        public String _id;
        public String icao;
        public String timezone;

        public String get_id() {
            return _id;
        }

        public String getIcao() {
            return icao;
        }

        public String getTimezone() {
            return timezone;
        }
    }

    // used by intercity
    /** Per booking point (pickup, destination): whether it is an airport. */
    public boolean[] check;

    /**
     * Returns the array itself, not a copy, so writing through it changes this reply's data.
     */
    public boolean[] getCheck() {
        return check;
    }
}
