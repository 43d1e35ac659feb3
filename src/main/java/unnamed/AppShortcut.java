package unnamed;

import java.io.Serializable;

public class AppShortcut implements Serializable {
}
