/*
 * Serializable holder for the passenger SMS trigger and the marketing phone number, with getters,
 * setters and a no-argument constructor that leaves both null.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public final class SmsSettings implements Serializable
{
    public static final class Companion {

        public Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public String passengerSMSTrigger;
    public String smsMarketingPhoneNumber;

    public final String getPassengerSMSTrigger() {
        return this.passengerSMSTrigger;
    }

    public final String getSmsMarketingPhoneNumber() {
        return this.smsMarketingPhoneNumber;
    }

    public final void setPassengerSMSTrigger(String passengerSMSTrigger) {
        this.passengerSMSTrigger = passengerSMSTrigger;
    }

    public final void setSmsMarketingPhoneNumber(String smsMarketingPhoneNumber) {
        this.smsMarketingPhoneNumber = smsMarketingPhoneNumber;
    }

    /**
     * The companion has no members; this instance exists only as a static field.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    public SmsSettings(String passengerSMSTrigger, String smsMarketingPhoneNumber) {
        this.passengerSMSTrigger = passengerSMSTrigger;
        this.smsMarketingPhoneNumber = smsMarketingPhoneNumber;
    }

    /**
     * Bit 0 of the mask replaces the first argument with null and bit 1 the second; mask 3 nulls
     * both, and mask 2 keeps only the trigger.
     */
    public SmsSettings(String passengerSMSTrigger, String smsMarketingPhoneNumber, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : passengerSMSTrigger, (mask & 2) != 0 ? null : smsMarketingPhoneNumber);
    }

    public SmsSettings() {
        // Mask 3 makes both fields start as null.
        this((String)null, (String)null, 3, (DefaultConstructorMarker)null);
    }
}
