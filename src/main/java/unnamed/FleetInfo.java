package unnamed;

import java.io.Serializable;

/**
 * The fleet found for a fleet code on a server.
 */
public class FleetInfo implements Serializable {
    public boolean isActive;
    public boolean isSuccess;
}
