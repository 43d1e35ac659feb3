/*
 * KeySpec holding mutable KeyParameters, which are null until assigned.
 */
package unnamed;

import java.security.spec.KeySpec;

public class WrappedKeySpec
        implements KeySpec {
    public  KeyParameters parameters;

    public  KeyParameters getParameters() {
        return parameters;
    }

}
