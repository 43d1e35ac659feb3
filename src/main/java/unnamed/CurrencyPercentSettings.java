/*
 * Serializable settings bean with enable and emoji flags, a minimum and maximum percent, a list of
 * per-currency prices, and a web link that starts as an empty string; every field has a plain
 * getter and setter.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;

public final class CurrencyPercentSettings implements Serializable {
    public boolean emoji;
    public boolean enable;
    public int maximumPercent;
    public int minimumPercent;
    public ArrayList<Price> valueByCurrencies;
    public String weblink = "";

    public final boolean getEnable() {
        return this.enable;
    }

    public final void setEnable(boolean z) {
        this.enable = z;
    }

    public final int getMinimumPercent() {
        return this.minimumPercent;
    }

    public final void setMinimumPercent(int i) {
        this.minimumPercent = i;
    }

    public final int getMaximumPercent() {
        return this.maximumPercent;
    }

    public final void setMaximumPercent(int i) {
        this.maximumPercent = i;
    }

    public final boolean getEmoji() {
        return this.emoji;
    }

    public final void setEmoji(boolean z) {
        this.emoji = z;
    }

    public final String getWeblink() {
        return this.weblink;
    }

    public final void setWeblink(String str) {
        // Kotlin's null check throws if str is null, so this setter can never make weblink null.
        // The other setters accept any value, including a null list, and the two percents are not
        // checked against each other.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.weblink = str;
    }

    public final ArrayList<Price> getValueByCurrencies() {
        return this.valueByCurrencies;
    }

    public final void setValueByCurrencies(ArrayList<Price> arrayList) {
        this.valueByCurrencies = arrayList;
    }
}
