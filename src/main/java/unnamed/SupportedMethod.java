package unnamed;

import java.io.Serializable;

public class SupportedMethod implements Serializable {
    // used by mixed
    public int index;
    public String name;
    public String logo;
    public String parameter;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getParameter() {
        return parameter;
    }
}
