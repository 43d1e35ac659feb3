/*
 * Marker interface joining Key and PublicKey, with no added methods.
 */
package unnamed;

import java.security.Key;
import java.security.PublicKey;

public interface CombinedPublicKey
    extends Key, PublicKey
{
}
