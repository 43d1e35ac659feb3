/*
 * activate is a boxed Boolean, so it stays null when nothing sets it.
 */
package unnamed;

import java.io.Serializable;

public class Banner implements Serializable {
    public Type apply;
    public Boolean activate;

    /** Which screens a banner is for. */
    public enum Type {
        HOME,
        OTHER
    }
}
