package unnamed;

import java.security.cert.CRL;
import java.util.Collection;

/**
 * Item store narrowed to CRLs; matches come back as a collection of T.
 */
public interface CrlSelector<T extends CRL>
    extends ItemStore<T>
{
    @Override
    Collection<T> getMatches(ItemSelector<T> selector) throws ItemStoreException;
}
