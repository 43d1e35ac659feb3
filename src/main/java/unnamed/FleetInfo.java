/*
 * Serializable holder of a fleet lookup result: the isActive and isSuccess flags plus the fleet's
 * own fields, all public, with everything except the booleans nullable.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * The fleet found for a fleet code on a server.
 */
public class FleetInfo implements Serializable {
    public boolean isActive;
    public boolean isSuccess;
    // The fleet fields of the /api/fleet/info reply (its "data" object).
    public String fleetId;
    public String name;
    public JsonObject fleetSettings;
    public JsonObject rules;
    public String branchCode;
    public String token;
    public String currency;
    public boolean ridesharing;
}
