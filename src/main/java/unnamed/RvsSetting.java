/*
 * Holds the revision values of the register reply and compares them field by field.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

/**
 * The revisions of the server-side data that the register reply carries (rvsSetting). A revision
 * that differs from the stored one means the profile has to be fetched again.
 */
public class RvsSetting implements Serializable {
    public int userInfo;
    public int operation;
    public int maskedPhoneNumber;
    public String version;
    public int inbox;
    public long inboxExpire;

    /** True when other is null or any revision differs from this one. */
    public boolean isChanged(RvsSetting other) {
        // inboxExpire is left out of the comparison, so two settings that differ only there, for
        // example 100 against 200, count as unchanged. version uses Objects.equals, so two null
        // versions are equal.
        return other == null || userInfo != other.userInfo || operation != other.operation
                || maskedPhoneNumber != other.maskedPhoneNumber || !Objects.equals(version, other.version)
                || inbox != other.inbox;
    }
}
