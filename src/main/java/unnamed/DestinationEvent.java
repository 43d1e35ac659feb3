package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable data holder with four mutable fields and matching getters and setters. Each field
 * is serialized by default Java serialization, so the list and strings travel with it.
 */
public final class DestinationEvent implements Serializable {
    /** flag require edit destination */
    public boolean editDestination;
    public float ft;
    public String iconOnMap;

    /**
     * Held by reference: the getter returns this same list, so changes a caller makes to it show
     * up in the event.
     */
    public ArrayList<String> maskedPhoneNumber;

    public final boolean getEditDestination() {
        return this.editDestination;
    }

    public final float getFt() {
        return this.ft;
    }

    public final String getIconOnMap() {
        return this.iconOnMap;
    }

    public final ArrayList<String> getMaskedPhoneNumber() {
        return this.maskedPhoneNumber;
    }

    public final void setEditDestination(boolean editDestination) {
        this.editDestination = editDestination;
    }

    public final void setFt(float ft) {
        this.ft = ft;
    }

    public final void setIconOnMap(String iconOnMap) {
        this.iconOnMap = iconOnMap;
    }

    public final void setMaskedPhoneNumber(ArrayList<String> maskedPhoneNumber) {
        this.maskedPhoneNumber = maskedPhoneNumber;
    }
}
