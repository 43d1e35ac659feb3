package unnamed;

import java.io.Serializable;

/**
 * A serializable service entry whose getActive exposes active as a bean-style getter.
 */
public class AdditionalService implements Serializable {
    public String name;
    public String type;
    public double fee;
    public boolean active;

    public boolean getActive() {
        return active;
    }
}
