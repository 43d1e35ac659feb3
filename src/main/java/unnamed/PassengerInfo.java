package unnamed;

import java.io.Serializable;

/**
 * The passenger part of a FirstPackage; it carries no fields of its own yet.
 */
public class PassengerInfo implements Serializable {
}
