/*
 * Serializable carrier for one driver-and-vehicle update: identity, contact, vehicle and rating
 * details, with public fields and matching accessors. Two fields, phone and vhcPhone, start as ""
 * and have setters that reject null; all other fields start null and their setters accept null.
 * The setter checks protect only setter calls, because every field is public and can be assigned
 * directly. Serializing an instance also writes any non-null Book.GeoPoint, Book.Rating and nested
 * DriverUpdateEvent it refers to.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class DriverUpdateEvent implements Serializable {
    /** Envelope of the `acceptedByAnother` socket event: acked by id, for booking bookId. */
    public String id;
    /**
     * Has a getter but no setter, so it changes only through direct field assignment.
     */
    public String bookId;
    /**
     * A nested instance of this same class, read only through getDrvInfo. Nesting ends where this
     * field is null.
     */
    public DriverUpdateEvent drvInfo;
    public String avatar;
    public String caseNumber;

    public String companyName;
    /**
     * Holds one Book.GeoPoint, not a collection.
     */
    public Book.GeoPoint destinations;

    public String evpExpiryDate;
    public String evpNumber;
    public String firstName;
    public String fleetId;

    public String lastName;

    public String liked;
    /**
     * Starts as "", so getPhone returns a non-null value unless the public field is set to null
     * directly.
     */
    public String phone = "";
    public String plateNumber;

    /**
     * Typed as Book.Rating. It is null until setRating is called or the field is assigned.
     */
    public Book.Rating rating;

    public String travelMode;
    public String userId;

    public String vehicleAvatar;

    public String vehicleMakeName;

    public String vehicleModelName;

    public String vhcColor;

    public String vhcId;
    /**
     * Same defaulting and null rule as phone.
     */
    public String vhcPhone = "";

    public String voipAccount;

    public final String getAvatar() {
        return this.avatar;
    }


    public final String getCaseNumber() {
        return this.caseNumber;
    }


    public final String getCompanyName() {
        return this.companyName;
    }


    public final Book.GeoPoint getDestinations() {
        return this.destinations;
    }


    public final String getEvpExpiryDate() {
        return this.evpExpiryDate;
    }


    public final String getEvpNumber() {
        return this.evpNumber;
    }


    public final String getFirstName() {
        return this.firstName;
    }


    public final String getFleetId() {
        return this.fleetId;
    }


    public final String getLastName() {
        return this.lastName;
    }


    public final String getLiked() {
        return this.liked;
    }

    /**
     * Returns "" when nothing was stored. This holds because both the initializer and setPhone
     * keep the value non-null.
     */
    public final String getPhone() {
        return this.phone;
    }


    public final String getPlateNumber() {
        return this.plateNumber;
    }


    public final Book.Rating getRating() {
        return this.rating;
    }


    public final String getTravelMode() {
        return this.travelMode;
    }


    public final String getUserId() {
        return this.userId;
    }


    public final String getVehicleAvatar() {
        return this.vehicleAvatar;
    }


    public final String getVehicleMakeName() {
        return this.vehicleMakeName;
    }


    public final String getVehicleModelName() {
        return this.vehicleModelName;
    }


    public final String getVhcColor() {
        return this.vhcColor;
    }


    public final String getVhcId() {
        return this.vhcId;
    }

    public final String getVhcPhone() {
        return this.vhcPhone;
    }


    public final String getVoipAccount() {
        return this.voipAccount;
    }


    public final void setAvatar( String avatar) {
        this.avatar = avatar;
    }


    public final void setCaseNumber( String caseNumber) {
        this.caseNumber = caseNumber;
    }


    public final void setCompanyName( String companyName) {
        this.companyName = companyName;
    }


    public final void setDestinations( Book.GeoPoint destinations) {
        this.destinations = destinations;
    }


    public final void setEvpExpiryDate( String evpExpiryDate) {
        this.evpExpiryDate = evpExpiryDate;
    }


    public final void setEvpNumber( String evpNumber) {
        this.evpNumber = evpNumber;
    }


    public final void setFirstName( String firstName) {
        this.firstName = firstName;
    }


    public final void setFleetId( String fleetId) {
        this.fleetId = fleetId;
    }


    public final void setLastName( String lastName) {
        this.lastName = lastName;
    }


    public final void setLiked( String liked) {
        this.liked = liked;
    }


    /**
     * Throws on null, keeping phone non-null for callers of getPhone. Every setter above this one
     * stores null without complaint.
     */
    public final void setPhone(String phone) {
        Intrinsics.checkNotNullParameter(phone, "<set-?>");
        this.phone = phone;
    }


    public final void setPlateNumber( String plateNumber) {
        this.plateNumber = plateNumber;
    }


    public final void setRating( Book.Rating rating) {
        this.rating = rating;
    }


    public final void setTravelMode( String travelMode) {
        this.travelMode = travelMode;
    }

    public final void setUserId( String userId) {
        this.userId = userId;
    }


    public final void setVehicleAvatar( String vehicleAvatar) {
        this.vehicleAvatar = vehicleAvatar;
    }


    public final void setVehicleMakeName( String vehicleMakeName) {
        this.vehicleMakeName = vehicleMakeName;
    }


    public final void setVehicleModelName( String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }


    public final void setVhcColor( String vhcColor) {
        this.vhcColor = vhcColor;
    }


    public final void setVhcId( String vhcId) {
        this.vhcId = vhcId;
    }


    /**
     * Null is rejected here just as in setPhone, so vhcPhone cannot become null through this
     * setter.
     */
    public final void setVhcPhone(String vhcPhone) {
        Intrinsics.checkNotNullParameter(vhcPhone, "<set-?>");
        this.vhcPhone = vhcPhone;
    }


    public final void setVoipAccount( String voipAccount) {
        this.voipAccount = voipAccount;
    }

    /**
     * Like getBookId and getDrvInfo, this has no paired setter. The value comes from direct
     * assignment to the public field.
     */
    public final String getId() {
        return id;
    }

    public final String getBookId() {
        return bookId;
    }

    /**
     * Returns the nested instance as stored, without copying it, so changes made through the
     * result affect this object's data.
     */
    public final DriverUpdateEvent getDrvInfo() {
        return drvInfo;
    }
}
