package unnamed;

/**
 * Root of the task classes (BaseReferralTask); it declares no members.
 */
public abstract class BaseTask {
}
