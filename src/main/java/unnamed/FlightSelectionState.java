/*
 * A mutable holder of trip choices; @Singleton with the @Inject constructor makes a scoping
 * component hand the same instance to everything it injects. Fields start at one-way, regular
 * rate, false, zero and null, and the setters assign without any checks, so any caller can
 * overwrite another's choice. clear restores exactly those starting values, flightNumber included.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The option screens' working copy of the trip choices (ride mode, rate type, package, flight,
 * extras). TripDetailFragment copies the trip state into it before the options open.
 */
@Singleton
public final class FlightSelectionState {
    public Book.RideMode rideMode = Book.RideMode.ONE_WAY;
    public Book.RateType rateType = Book.RateType.REGULAR;
    public ValueItem selectedRate;
    public FlightData.FlightInfo selectedInfo;
    /**
     * Kept apart from selectedInfo; nothing here links the two, and with only a setter, other code
     * reads the public field directly.
     */
    public FlightData.FlightInfo flightInfo;
    /**
     * Holds the caller's list object itself, so later changes to that list show up here; null
     * until set and after clear.
     */
    public ArrayList<AddService> additionalServices;
    public boolean rideSharing;
    public boolean roundTrip;
    /**
     * Starts and resets to 0; no range is enforced here.
     */
    public int meetDriver;
    public Date pickupTime;
    public BookingLocation pickup;
    public BookingLocation destination;
    public String notes;

    @Inject
    public FlightSelectionState() {
    }

    public final Book.RideMode getRideMode() {
        return this.rideMode;
    }

    public final void setRideMode(Book.RideMode rideMode) {
        this.rideMode = rideMode;
    }

    public final Book.RateType getRateType() {
        return this.rateType;
    }

    public final void setRateType(Book.RateType rateType) {
        this.rateType = rateType;
    }

    public final ValueItem getSelectedRate() {
        return this.selectedRate;
    }

    public final void setSelectedRate(ValueItem rate) {
        this.selectedRate = rate;
    }

    public final FlightData.FlightInfo getSelectedInfo() {
        return this.selectedInfo;
    }

    public final void setSelectedInfo(FlightData.FlightInfo info) {
        this.selectedInfo = info;
    }

    public final void setFlightInfo(FlightData.FlightInfo info) {
        this.flightInfo = info;
    }

    public final ArrayList<AddService> getAdditionalServices() {
        return this.additionalServices;
    }

    public final void setAdditionalServices(ArrayList<AddService> services) {
        this.additionalServices = services;
    }

    public final boolean isRideSharing() {
        return this.rideSharing;
    }

    public final void setRideSharing(boolean rideSharing) {
        this.rideSharing = rideSharing;
    }

    public final void setRoundTrip(boolean roundTrip) {
        this.roundTrip = roundTrip;
    }

    public final void setMeetDriver(int meetDriver) {
        this.meetDriver = meetDriver;
    }

    public final void setPickupTime(Date pickupTime) {
        this.pickupTime = pickupTime;
    }

    public final void setPickup(BookingLocation pickup) {
        this.pickup = pickup;
    }

    public final void setDestination(BookingLocation destination) {
        this.destination = destination;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }

    // used by vehicles
    public String flightNumber;

    public final String getFlightNumber() {
        return this.flightNumber;
    }

    public final void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public final int getMeetDriver() {
        return this.meetDriver;
    }

    // used by ride
    /** Returns every choice to its initial value. */
    public final void clear() {
        // Must mirror the field initialisers; a field added to the class but left out here would
        // keep its value across a clear.
        rideMode = Book.RideMode.ONE_WAY;
        rateType = Book.RateType.REGULAR;
        selectedRate = null;
        selectedInfo = null;
        flightInfo = null;
        additionalServices = null;
        rideSharing = false;
        roundTrip = false;
        meetDriver = 0;
        pickupTime = null;
        pickup = null;
        destination = null;
        notes = null;
        flightNumber = null;
    }
}
