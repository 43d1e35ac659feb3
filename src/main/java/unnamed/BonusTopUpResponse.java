/*
 * Carries a top-up bonus amount along with its description and banner text, all read and written
 * through plain accessors.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class BonusTopUpResponse extends BaseResponse {
    public String description = "";
    public double bonus;
    public String banner = "";

    public final String getBanner() {
        return this.banner;
    }

    public final double getBonus() {
        return this.bonus;
    }

    public final String getDescription() {
        return this.description;
    }

    /**
     * The setters reject null, and both strings start empty, so they stay non-null unless the
     * public fields are assigned directly.
     */
    public final void setBanner(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.banner = str;
    }

    public final void setBonus(double d) {
        this.bonus = d;
    }

    public final void setDescription(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.description = str;
    }
}
