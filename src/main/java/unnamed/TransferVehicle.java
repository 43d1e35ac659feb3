/*
 * Serializable JSON model of a vehicle's capacity and fare: passenger and luggage limits, plus a
 * Fare that holds a list of CurrencyFee entries. Parser builds an instance with Gson from any
 * object's string form. Every field is a boxed or reference type, so anything missing from the
 * JSON stays null instead of 0. Callers read and write the values through public fields or the
 * matching getters and setters.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public final class TransferVehicle implements Serializable {
    /**
     * Single shared Parser; it keeps no state, so one object serves every caller.
     */
    public static final Parser Companion = new Parser();
    /**
     * Null when the JSON has no fare object.
     */
    public Fare fare;
    /**
     * Boxed so that a missing limit (null) can be told apart from a limit of zero.
     */
    public Integer maxLuggages;
    public Integer maxPassengers;

    /**
     * Fee amounts for one currency, named by currencyISO; each amount is a boxed Double and stays
     * null when absent.
     */
    public final class CurrencyFee implements Serializable {
        public String currencyISO;
        public Double feeAfterSecondDistance;
        public Double feeFirstDistance;
        public Double feePerMinute;
        public Double feeSecondDistance;
        public Double minNow;
        public Double minReservation;
        public Double startingNow;
        public Double startingReservation;

        public CurrencyFee() {
        }

        public final String getCurrencyISO() {
            return this.currencyISO;
        }

        public final Double getFeeAfterSecondDistance() {
            return this.feeAfterSecondDistance;
        }

        public final Double getFeeFirstDistance() {
            return this.feeFirstDistance;
        }

        public final Double getFeePerMinute() {
            return this.feePerMinute;
        }

        public final Double getFeeSecondDistance() {
            return this.feeSecondDistance;
        }

        public final Double getMinNow() {
            return this.minNow;
        }

        public final Double getMinReservation() {
            return this.minReservation;
        }

        public final Double getStartingNow() {
            return this.startingNow;
        }

        public final Double getStartingReservation() {
            return this.startingReservation;
        }

        public final void setCurrencyISO(String currencyISO) {
            this.currencyISO = currencyISO;
        }

        public final void setFeeAfterSecondDistance(Double feeAfterSecondDistance) {
            this.feeAfterSecondDistance = feeAfterSecondDistance;
        }

        public final void setFeeFirstDistance(Double feeFirstDistance) {
            this.feeFirstDistance = feeFirstDistance;
        }

        public final void setFeePerMinute(Double feePerMinute) {
            this.feePerMinute = feePerMinute;
        }

        public final void setFeeSecondDistance(Double feeSecondDistance) {
            this.feeSecondDistance = feeSecondDistance;
        }

        public final void setMinNow(Double minNow) {
            this.minNow = minNow;
        }

        public final void setMinReservation(Double minReservation) {
            this.minReservation = minReservation;
        }

        public final void setStartingNow(Double startingNow) {
            this.startingNow = startingNow;
        }

        public final void setStartingReservation(Double startingReservation) {
            this.startingReservation = startingReservation;
        }
    }

    /**
     * Stateless, so the shared Companion instance can be used anywhere.
     */
    public static final class Parser {
        public Parser() {
        }

        // Parses the string form of the given object as JSON; null gives null.
        public final TransferVehicle parse(Object value) {
            if (value == null) {
                return null;
            }
            // toString() is parsed, so a String argument is read as raw JSON and any other object
            // must print valid JSON; Gson throws on malformed text.
            return (TransferVehicle) new Gson().fromJson(value.toString(), TransferVehicle.class);
        }
    }

    /**
     * Holds the list of per-currency fees; the list is null when the JSON leaves it out.
     */
    public final class Fare implements Serializable {
        public List<CurrencyFee> feesByCurrencies;

        public Fare() {
        }

        public final List<CurrencyFee> getFeesByCurrencies() {
            return this.feesByCurrencies;
        }

        public final void setFeesByCurrencies(List<CurrencyFee> feesByCurrencies) {
            this.feesByCurrencies = feesByCurrencies;
        }
    }

    public final Fare getFare() {
        return this.fare;
    }

    public final Integer getMaxLuggages() {
        return this.maxLuggages;
    }

    public final Integer getMaxPassengers() {
        return this.maxPassengers;
    }

    public final void setFare(Fare fare) {
        this.fare = fare;
    }

    public final void setMaxLuggages(Integer maxLuggages) {
        this.maxLuggages = maxLuggages;
    }

    public final void setMaxPassengers(Integer maxPassengers) {
        this.maxPassengers = maxPassengers;
    }
}
