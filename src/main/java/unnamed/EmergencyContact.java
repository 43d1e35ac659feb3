/*
 * A serializable record of one emergency contact. It is passed between screens as an intent extra
 * and read through its getters by the list adapter and the view model.
 */
package unnamed;

import java.io.Serializable;

/** An emergency contact of the passenger, as /api/v3/emergency/get_contacts returns it. */
public class EmergencyContact implements Serializable {
    /**
     * Has no accessor. updateContact reads it directly and sends a null id as an empty string.
     */
    public String _id;
    public String name;
    public Phone phone;
    public boolean autoAlert;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Phone getPhone() {
        return phone;
    }

    public void setPhone(Phone phone) {
        this.phone = phone;
    }

    public boolean getAutoAlert() {
        return autoAlert;
    }

    public void setAutoAlert(boolean autoAlert) {
        this.autoAlert = autoAlert;
    }
}
