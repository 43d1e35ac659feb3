/*
 * Holds one action card read by Gson from the JSON keys named in @SerializedName, and turns its
 * action text into a typed ActionType, a ViewType and a link string. The action string is matched
 * exactly against six labels in both getActionLink and ActionType.fromString, so a new label has
 * to be added in both places. Equality and hashing use only the id field, so two cards with the
 * same id count as one card in sets and maps whatever their other fields hold.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class CardAction implements Serializable {
    @SerializedName("action")
    @Expose
    public String action;
    @SerializedName("actionContent")
    @Expose
    public String actionContent;
    @SerializedName("activate")
    @Expose
    public Boolean activate;
    @SerializedName("applyTo")
    @Expose
    public String applyTo;
    /**
     * Defaults to 7 when nothing assigns displayDuration.
     */
    @SerializedName("displayDuration")
    @Expose
    public long duration = 7;
    @SerializedName("fleetId")
    @Expose
    public String fleetId;
    /**
     * Serialized as _id; this single field decides both equals and hashCode.
     */
    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("viewType")
    @Expose
    public String viewType;

    @Override
    public boolean equals(Object obj) {
        // Compares id only, through Intrinsics.areEqual, so two cards whose ids are both null are
        // equal.
        return (obj instanceof CardAction) && (Intrinsics.areEqual(((CardAction) obj).id, this.id));
    }

    public final String getAction() {
        return this.action;
    }

    /**
     * Maps action through ActionType.fromString, which yields null for a null or unmatched label.
     */
    public final ActionType getAction1() {
        return ActionType.Companion.fromString(this.action);
    }

    public final String getActionContent() {
        return this.actionContent;
    }

    public final String getActionLink() {
        String action = this.action;
        if (action != null) {
            switch (action) {
                case "Book late":
                    StringCompanionObject stringFormatter = StringCompanionObject.INSTANCE;
                    // The scheme is the fixed text samplefleet passed in for %s; the
                    // checkNotNullExpressionValue call only asserts the result of String.format.
                    String format = String.format("%s://transport?bookingType=later", Arrays.copyOf(new Object[]{"samplefleet"}, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                    return format;
                case "Book now":
                    StringCompanionObject stringFormatter2 = StringCompanionObject.INSTANCE;
                    String format2 = String.format("%s://transport?bookingType=now", Arrays.copyOf(new Object[]{"samplefleet"}, 1));
                    Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(format, *args)");
                    return format2;
                case "Link to website":
                    // Returns actionContent as it is, so this case can yield null.
                    return this.actionContent;
                case "Make a call":
                    StringCompanionObject stringFormatter3 = StringCompanionObject.INSTANCE;
                    String format3 = String.format("tel://%s", Arrays.copyOf(new Object[]{this.actionContent}, 1));
                    Intrinsics.checkNotNullExpressionValue(format3, "java.lang.String.format(format, *args)");
                    return format3;
                case "Referral":
                    StringCompanionObject stringFormatter4 = StringCompanionObject.INSTANCE;
                    String format4 = String.format("%s://refer", Arrays.copyOf(new Object[]{"samplefleet"}, 1));
                    Intrinsics.checkNotNullExpressionValue(format4, "java.lang.String.format(format, *args)");
                    return format4;
                case "Send an email":
                    StringCompanionObject stringFormatter5 = StringCompanionObject.INSTANCE;
                    String format5 = String.format("mailto:%s", Arrays.copyOf(new Object[]{this.actionContent}, 1));
                    Intrinsics.checkNotNullExpressionValue(format5, "java.lang.String.format(format, *args)");
                    return format5;
            }
        }
        return null;
    }

    public final Boolean getActivate() {
        return this.activate;
    }

    /**
     * Any applyTo other than the exact text Other view, including null, gives HOME.
     */
    public final ViewType getApply() {
        return ViewType.Companion.fromString(this.applyTo);
    }

    public final String getApplyTo() {
        return this.applyTo;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getFleetId() {
        return this.fleetId;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getName() {
        return this.name;
    }

    public final String getViewType() {
        return this.viewType;
    }

    @Override
    public int hashCode() {
        // Only id determines the result, to stay consistent with equals. A null id gives 0.
        return 31 * (id == null ? 0 : id.hashCode());
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public final void setActivate(Boolean activate) {
        this.activate = activate;
    }

    public final void setApplyTo(String applyTo) {
        this.applyTo = applyTo;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * The six constants correspond one to one with the action labels parsed by the Companion
     * below.
     */
    public enum ActionType {
        PHONE,
        WEB_SITE,
        MAIL_TO,
        BOOK_NOW,
        BOOK_LATE,
        REFERRAL;

        public static final ActionTypeCompanion Companion = new ActionTypeCompanion(null);

        public static final class ActionTypeCompanion {
            public ActionTypeCompanion() {
            }

            /**
             * Uses the same six exact labels as getActionLink; any other text, including a
             * different letter case, returns null.
             */
            public final ActionType fromString(String text) {
                if (text != null) {
                    switch (text) {
                        case "Make a call":
                            return ActionType.PHONE;
                        case "Link to website":
                            return ActionType.WEB_SITE;
                        case "Send an email":
                            return ActionType.MAIL_TO;
                        case "Book now":
                            return ActionType.BOOK_NOW;
                        case "Book late":
                            return ActionType.BOOK_LATE;
                        case "Referral":
                            return ActionType.REFERRAL;
                    }
                }
                return null;
            }

            /**
             * The static Companion field calls this with null; it only delegates to the
             * no-argument constructor.
             */
            public ActionTypeCompanion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }

    public enum ViewType {
        HOME,
        OTHER;

        public static final ViewTypeCompanion Companion = new ViewTypeCompanion(null);

        public static final class ViewTypeCompanion {
            public ViewTypeCompanion() {
            }

            public final ViewType fromString(String text) {
                return Intrinsics.areEqual(text, "Other view") ? ViewType.OTHER : ViewType.HOME;
            }

            public ViewTypeCompanion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }
}
