/*
 * Holds a service reply as plain serializable data: a return code plus a SearchDetails that groups
 * flat-rate flags, flight flags, rates with their package list, currency, airport data and added
 * services. Every field is public and also has a getter and setter that read or write it directly,
 * with no checks and no copies. The nested classes are inner, not static, so each instance has to
 * be created through an enclosing ServiceResponse instance. getPackageRates is the only accessor
 * that reaches more than one level down.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class ServiceResponse implements Serializable {

    /**
     * Null until set. A SearchDetails can only be created with an enclosing ServiceResponse, since
     * its class is not static.
     */
    public SearchDetails response;

    /**
     * Defaults to 0 when never set; no value gets special handling in this class.
     */
    public int returnCode;

    public final SearchDetails getResponse() {
        return response;
    }

    public final int getReturnCode() {
        return returnCode;
    }

    public final void setResponse(SearchDetails r) {
        this.response = r;
    }

    public final void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Wraps the package list by reference, so changes made to the list returned by getPackages
     * show up in this object.
     */
    public final class RatesInfo implements Serializable {
        public ArrayList<ValueItem> packages;

        public final ArrayList<ValueItem> getPackages() {
            return packages;
        }

        public final void setPackages(ArrayList<ValueItem> packages) {
            this.packages = packages;
        }
    }

    /**
     * Both flags default to false until a setter or direct field write changes them.
     */
    public final class FlightInfo implements Serializable {
        public boolean fromAirport;

        public boolean toAirport;

        public final boolean getFromAirport() {
            return fromAirport;
        }

        public final boolean getToAirport() {
            return toAirport;
        }

        public final void setFromAirport(boolean from) {
            this.fromAirport = from;
        }

        public final void setToAirport(boolean to) {
            this.toAirport = to;
        }
    }

    /**
     * The getters share their names with the public fields; Java keeps fields and methods in
     * separate namespaces, so isFlat() returns the isFlat field.
     */
    public final class FlatRateInfo implements Serializable {
        public boolean isRoundTrip;
        public boolean isFlat;

        public final boolean isFlat() {
            return isFlat;
        }

        public final boolean isRoundTrip() {
            return isRoundTrip;
        }

        public final void setFlat(boolean isFlat) {
            this.isFlat = isFlat;
        }

        public final void setRoundTrip(boolean isRoundTrip) {
            this.isRoundTrip = isRoundTrip;
        }
    }

    public final class SearchDetails implements Serializable {
        public FlatRateInfo flatRate;

        public AppConfig.AdditionalService additionalService;

        public CurrencyItem currency;

        public boolean regular;

        public FlightData airportInfo;

        public ArrayList<AddService> additionalServices;

        /**
         * The getter and setter pass this array by reference, so later writes to its elements are
         * seen by every holder.
         */
        public boolean[] airport;

        public FlightInfo flightInfo;

        public RatesInfo rates;

        public final AppConfig.AdditionalService getAdditionalService() {
            return this.additionalService;
        }

        public final void setAdditionalService(AppConfig.AdditionalService s) {
            this.additionalService = s;
        }

        public final ArrayList<AddService> getAdditionalServices() {
            return this.additionalServices;
        }

        public final void setAdditionalServices(ArrayList<AddService> addService) {
            this.additionalServices = addService;
        }

        public final boolean[] getAirport() {
            return this.airport;
        }

        public final void setAirport(boolean[] airport) {
            this.airport = airport;
        }

        public final FlightData getAirportInfo() {
            return this.airportInfo;
        }

        public final void setAirportInfo(FlightData data) {
            this.airportInfo = data;
        }

        public final CurrencyItem getCurrency() {
            return this.currency;
        }

        public final void setCurrency(CurrencyItem c) {
            this.currency = c;
        }

        public final FlatRateInfo getFlatRate() {
            return this.flatRate;
        }

        public final void setFlatRate(FlatRateInfo f) {
            this.flatRate = f;
        }

        public final FlightInfo getFlightInfo() {
            return this.flightInfo;
        }

        public final void setFlightInfo(FlightInfo f) {
            this.flightInfo = f;
        }

        public final RatesInfo getRates() {
            return this.rates;
        }

        /**
         * Null-safe shortcut to the package list. It returns null when rates is null, and
         * otherwise whatever rates holds, which can itself be null.
         */
        public final ArrayList<ValueItem> getPackageRates() {
            ArrayList<ValueItem> packages = null;
            RatesInfo rates = this.rates;
            if (rates != null) {
                packages = rates.getPackages();
            }
            return packages;
        }

        public final void setRates(RatesInfo rates) {
            this.rates = rates;
        }

        public final boolean getRegular() {
            return this.regular;
        }

        public final void setRegular(boolean r) {
            this.regular = r;
        }
    }
}
