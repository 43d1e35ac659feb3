/*
 * Plain serializable record of one referral, holding referee and user ids, the referee's name and
 * details of the first booking and earning, with public fields, getters and setters. Identity is
 * refereeId alone: equals compares it null-safely and hashCode hashes it, so records for the same
 * referee collapse into one entry in a HashSet or as map keys even when their other fields differ.
 * Every record with a null refereeId equals every other such record.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Referral2 implements Serializable {
    /**
     * The date fields are kept as raw strings; this class neither parses nor checks their format.
     */
    public String createdDate;
    public String firstBooking;
    public String firstBookingCurrency;
    public String firstBookingDate;
    /**
     * Boxed Double, so it may be null when no earning is set.
     */
    public Double firstEarning;
    public String refereeId;
    public String refereeName;
    public String userId;

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Referral2) && Intrinsics.areEqual(this.refereeId, ((Referral2) obj).refereeId);
    }

    public final String getCreatedDate() {
        return this.createdDate;
    }

    public final String getFirstBooking() {
        return this.firstBooking;
    }

    public final String getFirstBookingCurrency() {
        return this.firstBookingCurrency;
    }

    public final String getFirstBookingDate() {
        return this.firstBookingDate;
    }

    public final Double getFirstEarning() {
        return this.firstEarning;
    }

    public final String getRefereeId() {
        return this.refereeId;
    }

    public final String getRefereeName() {
        return this.refereeName;
    }

    public final String getUserId() {
        return this.userId;
    }

    @Override
    public int hashCode() {
        String refereeId = this.refereeId;
        // A null refereeId hashes to 0, which matches equals treating two null ids as equal.
        return refereeId == null ? 0 : refereeId.hashCode();
    }

    public final void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public final void setFirstBooking(String firstBooking) {
        this.firstBooking = firstBooking;
    }

    public final void setFirstBookingCurrency(String firstBookingCurrency) {
        this.firstBookingCurrency = firstBookingCurrency;
    }

    public final void setFirstBookingDate(String firstBookingDate) {
        this.firstBookingDate = firstBookingDate;
    }

    public final void setFirstEarning(Double firstEarning) {
        this.firstEarning = firstEarning;
    }

    public final void setRefereeId(String refereeId) {
        this.refereeId = refereeId;
    }

    public final void setRefereeName(String refereeName) {
        this.refereeName = refereeName;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }
}
