/*
 * Serializable holder of one string, minRevSupport, kept as unparsed text.
 */
package unnamed;

import java.io.Serializable;

public class ForceUpdate implements Serializable {
    public String minRevSupport;
}
