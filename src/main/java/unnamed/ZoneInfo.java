package unnamed;

import java.io.Serializable;

public class ZoneInfo implements Serializable {
    public String zoneName;

    public String getZoneName() {
        return zoneName;
    }
}
