/*
 * Abstract subclass of BaseReferralTask that adds no members of its own.
 */
package unnamed;

public abstract class BaseAbstractAdapter extends BaseReferralTask {
}
