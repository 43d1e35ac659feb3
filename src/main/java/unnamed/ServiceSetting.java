/*
 * Serializable record of one service setting, with public fields and plain getters; sortNumber is
 * 0 when never set.
 */
package unnamed;

import java.io.Serializable;

public class ServiceSetting implements Serializable {
    public String keyName;
    public String name;
    public String icon;
    public int sortNumber;

    public String getKeyName() {
        return keyName;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getSortNumber() {
        return sortNumber;
    }
}
