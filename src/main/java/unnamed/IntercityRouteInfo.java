/*
 * Serializable data holder for a route between two locations, with a separate list of vehicle
 * options for each travel direction. Fields are public and also reachable through plain getters
 * and setters. No constructor sets them, so each starts as null. getVehicleType searches only the
 * first-to-second list and returns the first entry whose vehicle type equals the given string.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;

public final class IntercityRouteInfo
        implements Serializable {
    /**
     * Either direction list may stay null; getVehicleType handles that case for this first list.
     */
    public ArrayList<CarTypeInfo> carTypeFirstToSecond;
    public ArrayList<CarTypeInfo> carTypeSecondToFirst;
    public RouteLocation firstLocation;
    public RouteLocation secondLocation;

    public final ArrayList<CarTypeInfo> getCarTypeFirstToSecond() {
        return this.carTypeFirstToSecond;
    }

    public final ArrayList<CarTypeInfo> getCarTypeSecondToFirst() {
        return this.carTypeSecondToFirst;
    }

    public final RouteLocation getFirstLocation() {
        return this.firstLocation;
    }

    public final RouteLocation getSecondLocation() {
        return this.secondLocation;
    }

    /**
     * Compares with Intrinsics.areEqual, which is null-safe, so a null vehicleType matches an
     * entry whose vehicle type is also null. Returns null when the list is null, empty or has no
     * match. carTypeSecondToFirst is never searched here.
     */
    public final CarTypeInfo getVehicleType(String vehicleType) {
        if (this.carTypeFirstToSecond == null) {
            return null;
        }
        // first car type of the first-to-second direction with a matching vehicle type
        for (CarTypeInfo carTypeInfo : this.carTypeFirstToSecond) {
            if (Intrinsics.areEqual(carTypeInfo.getVehicleType(), vehicleType)) {
                return carTypeInfo;
            }
        }
        return null;
    }

    public final void setCarTypeFirstToSecond(ArrayList<CarTypeInfo> carTypeInfo) {
        this.carTypeFirstToSecond = carTypeInfo;
    }

    public final void setCarTypeSecondToFirst(ArrayList<CarTypeInfo> carTypeInfo) {
        this.carTypeSecondToFirst = carTypeInfo;
    }

    public final void setFirstLocation(RouteLocation routeLocation) {
        this.firstLocation = routeLocation;
    }

    public final void setSecondLocation(RouteLocation routeLocation) {
        this.secondLocation = routeLocation;
    }

    /**
     * One vehicle option within a direction list, serializable along with its enclosing route. All
     * fields start null and are set through the setters or directly.
     */
    public static final class CarTypeInfo
            implements Serializable {
        public String appDisplayName;
        public ArrayList<String> dispatch;
        public String iconSlider;
        /**
         * Counts are boxed Integers, so an unset limit reads as null rather than 0.
         */
        public Integer maxLuggages;
        public Integer maxPassengers;
        /**
         * Held separately from maxPassengers; nothing in this class derives one from the other.
         */
        public String maxPassengersStr;
        public RouteSettings routeSettings;
        public String vehicleType;

        public final String getAppDisplayName() {
            return this.appDisplayName;
        }

        public final ArrayList<String> getDispatch() {
            return this.dispatch;
        }

        public final String getIconSlider() {
            return this.iconSlider;
        }

        public final Integer getMaxLuggages() {
            return this.maxLuggages;
        }

        public final Integer getMaxPassengers() {
            return this.maxPassengers;
        }

        public final String getMaxPassengersStr() {
            return this.maxPassengersStr;
        }

        public final RouteSettings getRouteSettings() {
            return this.routeSettings;
        }

        public final String getVehicleType() {
            return this.vehicleType;
        }

        public final void setAppDisplayName(String str) {
            this.appDisplayName = str;
        }

        public final void setDispatch(ArrayList<String> arrayList) {
            this.dispatch = arrayList;
        }

        public final void setIconSlider(String str) {
            this.iconSlider = str;
        }

        public final void setMaxLuggages(Integer num) {
            this.maxLuggages = num;
        }

        public final void setMaxPassengers(Integer num) {
            this.maxPassengers = num;
        }

        public final void setMaxPassengersStr(String str) {
            this.maxPassengersStr = str;
        }

        public final void setRouteSettings(RouteSettings routeSettings) {
            this.routeSettings = routeSettings;
        }

        public final void setVehicleType(String str) {
            this.vehicleType = str;
        }
    }
}
