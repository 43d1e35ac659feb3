/*
 * Describes one priced item with a value, a duration, a covered distance, a type and fees per
 * currency, serialized with _id as its id. feeByCurrencies finds the fee for a currency code in
 * the nested CurrencyFee list, and isDaily compares the type text with day. Equality and hashing
 * use id only, null-safely. CurrencyFee is an inner class, so each instance is bound to an
 * enclosing ValueItem.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class ValueItem implements Serializable {
    public double coveredDistance;
    public double duration;
    public List<CurrencyFee> feesByCurrencies;
    @SerializedName("_id")
    public String id;
    public String name;
    public String type;
    public double value;

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ValueItem) && Intrinsics.areEqual(((ValueItem) obj).id, this.id);
    }

    /**
     * Linear scan that returns the first fee whose currencyISO equals the argument; with no match,
     * including an empty list, it returns a new CurrencyFee with zero amounts and a null
     * currencyISO. A null argument or a null list throws from the Intrinsics checks.
     */
    public final CurrencyFee feeByCurrencies(String currencyISO) {
        Intrinsics.checkNotNullParameter(currencyISO, "currencyISO");
        List<CurrencyFee> list = this.feesByCurrencies;
        Intrinsics.checkNotNull(list);
        for (CurrencyFee fee : list) {
            if (Intrinsics.areEqual(currencyISO, fee.getCurrencyISO())) {
                return fee;
            }
        }
        return new CurrencyFee();
    }

    public final double getCoveredDistance() {
        return this.coveredDistance;
    }

    public final double getDuration() {
        return this.duration;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getType() {
        return this.type;
    }

    public final double getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        String id = this.id;
        return id == null ? 0 : id.hashCode();
    }

    public final boolean isDaily() {
        String type = this.type;
        Intrinsics.checkNotNull(type);
        // type must be non-null, or the check above throws before any comparison with day.
        return StringUtils.equalsIgnoreCase("day", type, true);
    }

    public final void setCoveredDistance(double coveredDistance) {
        this.coveredDistance = coveredDistance;
    }

    public final void setDuration(double duration) {
        this.duration = duration;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setValue(double value) {
        this.value = value;
    }

    public final class CurrencyFee implements Serializable {
        public double basedFee;
        public String currencyISO;
        public double extraDistance;
        public double extraDuration;

        public CurrencyFee() {
            // Only asserts the outer instance; the fields keep Java defaults, 0.0 for the numbers
            // and null for currencyISO.
            Intrinsics.checkNotNullParameter(ValueItem.this, "this$0");
        }

        public final double getBasedFee() {
            return this.basedFee;
        }

        public final String getCurrencyISO() {
            return this.currencyISO;
        }

        public final double getExtraDistance() {
            return this.extraDistance;
        }

        public final double getExtraDuration() {
            return this.extraDuration;
        }
    }
}
