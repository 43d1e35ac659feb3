/*
 * Holds a booking-acceptance response as plain mutable data: a BaseResponse plus an info payload
 * and a top-level paxAppAlert. The nested parts, AcceptBookingInfo, Request, Estimate and
 * TripTimes, are non-static inner classes, so each instance is created through an enclosing
 * AcceptBooking and keeps a hidden reference to it. Serializing any of them therefore also writes
 * that enclosing object. Fields start null unless a constructor or initializer below sets them,
 * and only setBookId rejects null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class AcceptBooking extends BaseResponse {

    /**
     * Null until set; nothing here creates the payload.
     */
    public AcceptBookingInfo info;
    /**
     * A primitive that starts at 0.0, unlike the nullable Double of the same name inside
     * AcceptBookingInfo.
     */
    public double paxAppAlert;



    public final AcceptBookingInfo getInfo() {
        return this.info;
    }

    public final void setInfo(AcceptBookingInfo info) {
        this.info = info;
    }

    public final double getPaxAppAlert() {
        return this.paxAppAlert;
    }

    public final void setPaxAppAlert(double paxAppAlert) {
        this.paxAppAlert = paxAppAlert;
    }

    /**
     * Main payload. Its public fields can be assigned directly, which skips the null check that
     * setBookId applies.
     */
    public final class AcceptBookingInfo implements Serializable {
        public String status;
        public String currencyISO;
        public String currencySymbol;
        public DriverUpdateEvent drvInfo;
        public String token;
        public Request request;
        /**
         * A boxed Double that starts null, so readers must handle its absence, unlike the outer
         * primitive field.
         */
        public Double paxAppAlert;

        public String bookId;
        public TripTimes time;
        public Boolean dispatch3rd;
        public Boolean anotherAccepted;
        public IntercityInfo intercityInfo;

        public OfferedInfo offeredInfo;

        /**
         * Sets non-null starting values for bookId and anotherAccepted. All other fields begin
         * null.
         */
        public AcceptBookingInfo() {
            // Checks the enclosing instance passed to the inner class. It does this in the same
            // way as the other nested constructors.
            Intrinsics.checkNotNullParameter(AcceptBooking.this, "this$0");
            // Starts as an empty string, so getBookId returns "" rather than null until a value is
            // stored.
            this.bookId = "";
            // Boxed false by default. setAnotherAccepted still accepts null, so a later getter
            // call can return null.
            this.anotherAccepted = false;
        }

        public Boolean getAnotherAccepted() {
            return anotherAccepted;
        }

        /**
         * Accepts null, replacing the false default.
         */
        public void setAnotherAccepted(Boolean anotherAccepted) {
            this.anotherAccepted = anotherAccepted;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            // Throws when given null, so the setter keeps bookId non-null. A direct write to the
            // public field is not checked.
            Intrinsics.checkNotNullParameter(bookId, "<set-?>");
            this.bookId = bookId;
        }

        public String getCurrencyISO() {
            return currencyISO;
        }

        public void setCurrencyISO(String currencyISO) {
            this.currencyISO = currencyISO;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public void setCurrencySymbol(String currencySymbol) {
            this.currencySymbol = currencySymbol;
        }

        public Boolean getDispatch3rd() {
            return dispatch3rd;
        }

        public void setDispatch3rd(Boolean dispatch3rd) {
            this.dispatch3rd = dispatch3rd;
        }

        public DriverUpdateEvent getDrvInfo() {
            return drvInfo;
        }

        public void setDrvInfo(DriverUpdateEvent drvInfo) {
            this.drvInfo = drvInfo;
        }

        public IntercityInfo getIntercityInfo() {
            return intercityInfo;
        }

        public void setIntercityInfo(IntercityInfo intercityInfo) {
            this.intercityInfo = intercityInfo;
        }

        public OfferedInfo getOfferedInfo() {
            return offeredInfo;
        }

        public void setOfferedInfo(OfferedInfo offeredInfo) {
            this.offeredInfo = offeredInfo;
        }

        public Double getPaxAppAlert() {
            return paxAppAlert;
        }

        public void setPaxAppAlert(Double paxAppAlert) {
            this.paxAppAlert = paxAppAlert;
        }

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public TripTimes getTime() {
            return time;
        }

        public void setTime(TripTimes time) {
            this.time = time;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }


    }

    /**
     * Wraps a single boxed Long that starts at 0, so an unset estimate reads as zero rather than
     * null.
     */
    public final class Estimate implements Serializable {
        public Long estimateValue;

        public Estimate() {
            Intrinsics.checkNotNullParameter(AcceptBooking.this, "this$0");
            this.estimateValue = 0L;
        }

        public Long getEstimateValue() {
            return this.estimateValue;
        }

        /**
         * Accepts null, after which getEstimateValue returns null instead of 0.
         */
        public void setEstimateValue(Long estimateValue) {
            this.estimateValue = estimateValue;
        }
    }

    /**
     * Holds only an Estimate, which stays null until setEstimate is called.
     */
    public final class Request implements Serializable {
        public Estimate estimate;

        public Request() {
            Intrinsics.checkNotNullParameter(AcceptBooking.this, "this$0");
        }

        public Estimate getEstimate() {
            return this.estimate;
        }

        public void setEstimate(Estimate estimate) {
            this.estimate = estimate;
        }
    }

    /**
     * Keeps each timestamp as a String exactly as stored, with no parsing. Every field stays null
     * until it is set.
     */
    public final class TripTimes implements Serializable {
        public String offered;
        public String otwMerchant;
        public String bookedRecipient;
        public String arrivedMerchant;
        public String engaged;




        public TripTimes() {
            Intrinsics.checkNotNullParameter(AcceptBooking.this, "this$0");
        }

        public String getArrivedMerchant() {
            return this.arrivedMerchant;
        }

        public void setArrivedMerchant(String arrivedMerchant) {
            this.arrivedMerchant = arrivedMerchant;
        }

        public String getBookedRecipient() {
            return this.bookedRecipient;
        }

        public void setBookedRecipient(String bookedRecipient) {
            this.bookedRecipient = bookedRecipient;
        }

        public String getEngaged() {
            return this.engaged;
        }

        public void setEngaged(String engaged) {
            this.engaged = engaged;
        }

        public String getOffered() {
            return this.offered;
        }

        public void setOffered(String offered) {
            this.offered = offered;
        }

        public String getOtwMerchant() {
            return this.otwMerchant;
        }

        public void setOtwMerchant(String otwMerchant) {
            this.otwMerchant = otwMerchant;
        }
    }
}
