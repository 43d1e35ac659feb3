/*
 * Describes one vehicle type on a route in Serializable form: the route id and currency, the seat
 * and luggage limits, and a TimeAndFare block. That block holds the weekly schedules, the dated
 * preferred departures, the prices and the trip length. Each nested class mirrors one level of
 * that nesting, with public fields read through plain getters and no setters. Boxed fields
 * (Boolean, Integer) stay null when unset, while int and double fields stay 0.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/** The settings of one vehicle type on an intercity route (IntercityRouteInfo.CarTypeInfo). */
public class RouteSettings implements Serializable {
    public String routeId;
    public String currencyISO;
    public LimitSeatLuggage limitSeatLuggage;
    public TimeAndFare timeAndFare;

    public String getRouteId() {
        return routeId;
    }

    public String getCurrencyISO() {
        return currencyISO;
    }

    public LimitSeatLuggage getLimitSeatLuggage() {
        return limitSeatLuggage;
    }

    public TimeAndFare getTimeAndFare() {
        return timeAndFare;
    }

    public static class LimitSeatLuggage implements Serializable {
        /**
         * Boxed, so null means the value was never set, which is not the same as false.
         */
        public Boolean allowToAddExtraLuggage;
        public int freeLuggagePerSeat;

        public Boolean getAllowToAddExtraLuggage() {
            return allowToAddExtraLuggage;
        }

        public int getFreeLuggagePerSeat() {
            return freeLuggagePerSeat;
        }
    }

    public static class TimeAndFare implements Serializable {
        public ArrayList<DaySchedule> schedules;
        public ArrayList<PreferredTime> preferredTimes;
        public Boolean requestTimeEnable;
        public ArrayList<Price> pricePerSeat;
        public ArrayList<Price> extraFee;
        /**
         * distance is a bare number, while duration travels as text with its unit kept separately
         * in durationUnit.
         */
        public double distance;
        public String duration;
        public String durationUnit;

        public ArrayList<DaySchedule> getSchedules() {
            return schedules;
        }

        public ArrayList<PreferredTime> getPreferredTimes() {
            return preferredTimes;
        }

        public Boolean getRequestTimeEnable() {
            return requestTimeEnable;
        }

        public ArrayList<Price> getPricePerSeat() {
            return pricePerSeat;
        }

        public ArrayList<Price> getExtraFee() {
            return extraFee;
        }

        public double getDistance() {
            return distance;
        }

        public String getDuration() {
            return duration;
        }

        public String getDurationUnit() {
            return durationUnit;
        }
    }

    /** The departures of one day of the week (0 is Sunday). */
    public static class DaySchedule implements Serializable {
        public int dayOfWeek;
        public ArrayList<ScheduleItem> times;

        public int getDayOfWeek() {
            return dayOfWeek;
        }

        public ArrayList<ScheduleItem> getTimes() {
            return times;
        }
    }

    /** A departure offered on one day of the year: pickup from pickUpTime, leaving at startTime. */
    public static class PreferredTime implements Serializable {
        public int dayOfYear;
        public TimeOfDay startTime;
        public TimeOfDay pickUpTime;

        public int getDayOfYear() {
            return dayOfYear;
        }

        public TimeOfDay getStartTime() {
            return startTime;
        }

        public TimeOfDay getPickUpTime() {
            return pickUpTime;
        }
    }

    public static class TimeOfDay implements Serializable {
        /**
         * Integer rather than int, so an absent hour or minute stays null and must be checked
         * before unboxing.
         */
        public Integer hour;
        public Integer minute;

        public Integer getHour() {
            return hour;
        }

        public Integer getMinute() {
            return minute;
        }
    }
}
