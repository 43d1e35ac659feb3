/*
 * Store of CRLs of one subtype, redeclaring getMatches to return the CRLs a selector accepts or
 * throw StoreException.
 */
package unnamed;

import java.security.cert.CRL;
import java.util.Collection;

import org.bouncycastle.util.Selector;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.StoreException;

public interface CrlSelector<T extends CRL>
    extends Store<T>
{
    @Override
    Collection<T> getMatches(Selector<T> selector) throws StoreException;
}
