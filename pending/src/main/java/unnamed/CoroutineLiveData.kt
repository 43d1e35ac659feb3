/*
 * Runs a suspending block through a BlockRunner to produce the values of a MediatorLiveData. The
 * runner is asked to start whenever the LiveData becomes active and is cancelled when it becomes
 * inactive. Once the runner reports that it is done, it is released, so later activity changes do
 * nothing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.lifecycle.EmittedSource
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class CoroutineLiveData<T>(context: CoroutineContext,
                              timeoutInMs: Long,
                              block: suspend LiveDataScope<T>.() -> Unit) : MediatorLiveData<T>() {

    private var blockRunner: BlockRunner<T>? = null
    private var emittedSource: EmittedSource? = null

    init {
        // As a child of the context's Job, cancelling that parent job also cancels the block,
        // while a failing child does not cancel its siblings.
        val supervisorJob = SupervisorJob(context[Job])
        // Later elements override earlier ones, so a dispatcher in the given context replaces
        // Main.immediate.
        val scope = CoroutineScope(Dispatchers.Main.immediate + context + supervisorJob)
        // the runner is dropped once it reports that it is done
        blockRunner =
            BlockRunner(
                this,
                block,
                timeoutInMs,
                scope
            ) { blockRunner = null }
    }

    /**
     * Disposes the source added by an earlier emit and forgets it, so the next emit does not stack
     * sources.
     */
    suspend fun clearSource() {
        emittedSource?.disposeNow()
        emittedSource = null
    }

    override fun onActive() {
        super.onActive()
        blockRunner?.maybeRun()
    }

    override fun onInactive() {
        super.onInactive()
        blockRunner?.cancel()
    }
}
