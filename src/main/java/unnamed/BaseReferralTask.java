/*
 * Abstract task type that is also a coroutine Job.
 */
package unnamed;

import kotlinx.coroutines.Job;

public abstract class BaseReferralTask extends BaseTask implements Job {
}
