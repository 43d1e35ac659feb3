package unnamed;

import java.io.Serializable;

/**
 * The settlement part of a DriverInfo; it carries no fields of its own yet.
 */
public class Settlement implements Serializable {
}
