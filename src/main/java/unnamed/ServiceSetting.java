package unnamed;

import java.io.Serializable;

public class ServiceSetting implements Serializable {
    public String keyName;

    public String getKeyName() {
        return keyName;
    }
}
