package unnamed;

import java.util.LinkedHashMap;

/**
 * A JSON Web Key.
 */
public abstract class KeyParams {
    /**
     * The members required for the key's thumbprint (RFC 7638), in lexicographic order of their
     * names.
     */
    public abstract LinkedHashMap<String, ?> getRequiredParams();
}
