/*
 * Serializable holder of four phone strings (country, number, full text and country code), each
 * with a plain getter and setter, plus a constructor variant that fills in a default from a mask.
 */
package unnamed;

import java.io.Serializable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Phone implements Serializable {
    public String country;
    public String countryCode;
    public String full;
    public String number;

    /**
     * The arguments come in the order country, number, full, countryCode, which differs from the
     * field declaration order.
     */
    public Phone(String str, String str2, String str3, String str4) {
        this.country = str;
        this.number = str2;
        this.full = str3;
        this.countryCode = str4;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String str) {
        this.country = str;
    }

    public final String getNumber() {
        return this.number;
    }

    public final void setNumber(String str) {
        this.number = str;
    }

    public final String getFull() {
        return this.full;
    }

    public final void setFull(String str) {
        this.full = str;
    }

    public final String getCountryCode() {
        return this.countryCode;
    }

    public final void setCountryCode(String str) {
        this.countryCode = str;
    }

    // Defaults countryCode to "" when bit 8 of the mask is set.
    public Phone(String str, String str2, String str3, String str4, int mask, DefaultConstructorMarker marker) {
        // Mask 8 gives countryCode "" and mask 0 keeps str4; other mask bits are ignored and the
        // marker is unused.
        this(str, str2, str3, (mask & 8) != 0 ? "" : str4);
    }
}
