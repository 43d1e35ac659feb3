/*
 * Serializable, mutable holder for one action button's text, colours, action and deeplink strings,
 * read and written through plain getters and setters with no validation.
 */
package unnamed;

import java.io.Serializable;

public final class ActionButton implements Serializable {

    public final String getAction() {
        return this.action;
    }

    public final String getBackgroundColor() {
        return this.backgroundColor;
    }

    public final String getDeeplink() {
        return this.deeplink;
    }

    public final String getText() {
        return this.text;
    }

    public final String getTextColor() {
        return this.textColor;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String action;
    public String backgroundColor;
    public String deeplink;
    public String text;
    public String textColor;

    /**
     * Every field stays null until its setter runs, so readers must accept null for any of them.
     */
    public ActionButton() {
    }
}
