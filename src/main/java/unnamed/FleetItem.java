/*
 * Serializable fleet row with public fields and matching accessors. FleetAdapter shows its name
 * and hands the whole item to its click listener; currentFleet stays false until it is set.
 */
package unnamed;

import java.io.Serializable;

/**
 * One fleet of the passenger app's group (getPaxGroupByAppName); currentFleet is set locally to mark
 * the row of the fleet in use.
 */
public class FleetItem implements Serializable {
    public String fleetId;
    public String name;
    public boolean currentFleet;

    public String getFleetId() {
        return fleetId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getCurrentFleet() {
        return currentFleet;
    }

    public void setCurrentFleet(boolean currentFleet) {
        this.currentFleet = currentFleet;
    }
}
