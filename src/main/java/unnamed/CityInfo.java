/*
 * Holds a promotion record, including its code, owner, validity dates, display text and action,
 * with a flat value and optional per-currency values, and formats that value for display. A type
 * equal to "Percent", ignoring case, selects percent handling: only the first per-currency entry
 * is used, and the flat value is the fallback. Any other type looks up or lists entries by
 * currency ISO and formats the amounts through FormatUtils. Equality and hashing use promotionCode
 * alone, so records with the same code compare equal.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CityInfo implements Serializable {

    public static final String ADD = "add";
    public static final String USE_LATER = "use_later";
    public static final String USE = "use";

    public static final Companion Companion = new Companion(null);

    public String _id;

    public String promotionCode;

    public String fleetId;

    public String userId;

    public String value;

    public List<ValueByCurrency> valueByCurrencies;

    public String type;

    public String promoIcon;

    public String promoCustomerType;

    public String bannerImage;

    /**
     * Boxed, so it starts as FALSE but the setter can store null.
     */
    public Boolean applyVerifiedCustomers = Boolean.FALSE;

    public String validFrom;

    public String validTo;

    public String notes;

    public String termAndCondition;

    public String action;


    @Override
    public boolean equals( Object obj) {
        // Two records are equal when their promotion codes are equal; two null codes also match.
        return obj instanceof CityInfo && Intrinsics.areEqual(promotionCode, ((CityInfo) obj).promotionCode);
    }

    public final String getAction() {
        return this.action;
    }


    /**
     * Builds display text covering all values; percent types show one value with a "%" suffix,
     * other types show every currency amount.
     */
    public final String getAllValue() {
        if (StringUtils.equalsIgnoreCase("Percent", this.type, true)) {
            ValueByCurrency valueByCurrency;
            List<ValueByCurrency> list = this.valueByCurrencies;
            if (list == null) {
                valueByCurrency = null;
            } else {
                valueByCurrency = (ValueByCurrency) CollectionsKt.getOrNull(list, 0);
            }
            // If there is no first entry, because the list is null or empty, the flat value is
            // used.
            if (valueByCurrency == null) {
                String stringPlus = Intrinsics.stringPlus(this.value, "%");
                return stringPlus != null ? stringPlus : "";
            }
            // A first entry whose value is null also falls back to the flat value. Otherwise its
            // value wins; for example, "10" gives "10%".
            String value2 = valueByCurrency.getValue();
            if (value2 == null) {
                value2 = null;
            } else {
                value2 = Intrinsics.stringPlus(value2, "%");
            }

            String stringPlus2 = Intrinsics.stringPlus(this.value, "%");
            if (value2 != null) {
                return value2;
            }
            if (stringPlus2 == null) {
                return "";
            }
            return stringPlus2;
        }
        // Each entry with a non-empty value is parsed as a double and formatted in its own
        // currency, and the results are joined with ", ". A null list gives "". A value that is
        // not a number makes parseDouble throw NumberFormatException.
        String value3;
        ArrayList arrayList = new ArrayList();

        List<ValueByCurrency> list2 = this.valueByCurrencies;
        if (list2 != null) {
            for (ValueByCurrency value : list2) {
                value3 = value.getValue();
                if (!(value3 == null || value3.length() <= 0)) {
                    FormatUtils INSTANCE = FormatUtils.INSTANCE;
                    String currencyISO = value.getCurrencyISO();
                    double parseDouble = Double.parseDouble(value3);
                    arrayList.add(INSTANCE.formatCurrency(currencyISO, parseDouble));
                }
            }
        }

        value3 = TextUtils.join(", ", (Iterable) arrayList);
        return value3;
    }

    public final Boolean getApplyVerifiedCustomers() {
        return this.applyVerifiedCustomers;
    }

    public final String getBannerImage() {
        return this.bannerImage;
    }

    public final String getFleetId() {
        return this.fleetId;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final String getPromoCustomerType() {
        return this.promoCustomerType;
    }

    public final String getPromoIcon() {
        return this.promoIcon;
    }

    public final String getPromotionCode() {
        return this.promotionCode;
    }

    public final String getTermAndCondition() {
        return this.termAndCondition;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getValidFrom() {
        return this.validFrom;
    }

    public final String getValidTo() {
        return this.validTo;
    }

    public final String getValue() {
        return this.value;
    }


    /**
     * Returns the raw value string without "%" or currency formatting. For percent types it is the
     * first entry's value if non-empty, otherwise the flat value. For other types it is the value
     * of the first entry whose ISO matches, or null if no entry matches.
     */
    public final String getValueOnly( String currencyISO) {
        String value2;
        // Rejects a null currencyISO even for percent types, which never use it.
        Intrinsics.checkNotNullParameter(currencyISO, "currencyISO");
        if (StringUtils.equalsIgnoreCase("Percent", this.type, true)) {
            ValueByCurrency valueByCurrency;
            List<ValueByCurrency> list = this.valueByCurrencies;
            if (list == null) {
                valueByCurrency = null;
            } else {
                valueByCurrency = (ValueByCurrency) CollectionsKt.getOrNull(list, 0);
            }
            if (valueByCurrency == null) {
                value2 = null;
            } else {
                value2 = valueByCurrency.getValue();
            }
            if (value2 == null || value2.length() == 0) {
                return this.value;
            }
            if (valueByCurrency == null) {
                return null;
            }
            return valueByCurrency.getValue();
        }
        Iterable iterable = this.valueByCurrencies;
        ValueByCurrency valueByCurrency2 = null;
        if (iterable != null) {
            Iterator it = iterable.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object next = it.next();
                // The first matching entry wins, and later entries with the same ISO are ignored.
                if (Intrinsics.areEqual(currencyISO, ((ValueByCurrency) next).getCurrencyISO())) {
                    valueByCurrency2 = (ValueByCurrency) next;
                    break;
                }
            }
        }
        if (valueByCurrency2 == null) {
            return null;
        }
        return valueByCurrency2.getValue();
    }

    public final String get_id() {
        return this._id;
    }

    /**
     * Uses promotionCode only, matching equals.
     */
    public  int hashCode() {
        return this.promotionCode == null ? 0 : this.promotionCode.hashCode();
    }



    public final void setAction( String str) {
        this.action = str;
    }

    public final void setApplyVerifiedCustomers( Boolean bool) {
        this.applyVerifiedCustomers = bool;
    }

    public final void setBannerImage( String str) {
        this.bannerImage = str;
    }

    public final void setFleetId( String str) {
        this.fleetId = str;
    }

    public final void setNotes( String str) {
        this.notes = str;
    }

    public final void setPromoCustomerType( String str) {
        this.promoCustomerType = str;
    }

    public final void setPromoIcon( String str) {
        this.promoIcon = str;
    }

    public final void setPromotionCode( String str) {
        this.promotionCode = str;
    }

    public final void setTermAndCondition( String str) {
        this.termAndCondition = str;
    }

    public final void setType( String str) {
        this.type = str;
    }

    public final void setUserId( String str) {
        this.userId = str;
    }

    public final void setValidFrom( String str) {
        this.validFrom = str;
    }

    public final void setValidTo( String str) {
        this.validTo = str;
    }

    public final void setValue( String str) {
        this.value = str;
    }

    public final void set_id( String str) {
        this._id = str;
    }

    /**
     * For percent types, returns the first entry's value plus "%" when that value is non-empty,
     * otherwise the flat value plus "%". For other types, returns the matching entry's amount
     * formatted by FormatUtils, or null when no entry matches or its value is empty. For example,
     * with entries [EUR "3.5"], the ISO EUR gives formatCurrency(EUR, 3.5) and the ISO USD gives
     * null.
     */
    public final String getValue( String currencyISO) {
        Intrinsics.checkNotNullParameter(currencyISO, "currencyISO");
        if (StringUtils.equalsIgnoreCase("Percent", this.type, true)) {
            ValueByCurrency valueByCurrency;
            List<ValueByCurrency> list = this.valueByCurrencies;
            if (list == null) {
                valueByCurrency = null;
            } else {
                valueByCurrency = (ValueByCurrency) CollectionsKt.getOrNull(list, 0);
            }
            Boolean valueOf = valueByCurrency == null ? null : Boolean.valueOf(valueByCurrency.getValue() == null || valueByCurrency.getValue().length() == 0);
            // A null result here means there is no first entry, and it is treated the same as an
            // empty value.
            if (valueOf == null ? true : valueOf.booleanValue()) {
                String stringPlus = Intrinsics.stringPlus(this.value, "%");
                return stringPlus;
            }

            String value = valueByCurrency.getValue();
            if (value == null) {
                value = null;
            } else {
                value = Intrinsics.stringPlus(value, "%");
            }

            String stringPlus2 = Intrinsics.stringPlus(this.value, "%");
            if (value != null) {
                return value;
            }
            return stringPlus2;
        }
        Iterable iterable = this.valueByCurrencies;
        ValueByCurrency valueByCurrency2 = null;
        if (iterable != null) {
            Iterator it = iterable.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object next = it.next();
                if (Intrinsics.areEqual(currencyISO, ((ValueByCurrency) next).getCurrencyISO())) {
                    valueByCurrency2 = (ValueByCurrency) next;
                    break;
                }
            }
        }
        Boolean valueOf2 = valueByCurrency2 == null ? null : Boolean.valueOf(valueByCurrency2.getValue() == null || valueByCurrency2.getValue().length() == 0);
        if (valueOf2 == null ? true : valueOf2.booleanValue()) {
            return null;
        } else {
            FormatUtils formatter = FormatUtils.INSTANCE;
            String value2 = valueByCurrency2.getValue();
            // Throws NumberFormatException if the stored value is not numeric.
            return formatter.formatCurrency(currencyISO, Double.parseDouble(value2));
        }
    }

    /**
     * A non-static inner class, so each entry keeps a reference to its enclosing CityInfo.
     */
    public final class ValueByCurrency implements Serializable {

        public String value;

        public String currencyISO;

        public final String getCurrencyISO() {
            return this.currencyISO;
        }

        public final String getValue() {
            return this.value;
        }

        public final void setCurrencyISO( String str) {
            this.currencyISO = str;
        }

        public final void setValue( String str) {
            this.value = str;
        }
    }


    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
