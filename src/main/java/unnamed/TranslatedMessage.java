/*
 * A serializable translation result; sameLanguage is a boxed Boolean, so it can be null as well as
 * true or false.
 */
package unnamed;

import java.io.Serializable;

public class TranslatedMessage implements Serializable {
    public Boolean sameLanguage;
    public String output;
    public String provider;
}
