package unnamed;

import java.io.Serializable;

/**
 * The account rules of a fleet (the "rules" of /api/fleet/info).
 */
public class AccountSettings implements Serializable {
    /** Social sign-in accounts can be linked (ProfileFragment2). */
    public Boolean socialAccount;
}
