/*
 * Holds a userId; getUserId returns the field as is, null included.
 */
package unnamed;

/**
 * A user as UserIdPredicate matches it: by its userId.
 */
public class UserItem {
    public String userId;

    public String getUserId() {
        return userId;
    }
}
