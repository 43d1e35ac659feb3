/*
 * A node bound to one CompletableBase through setJob, which must run before dispose, toString or
 * getJob. Each of those throws Kotlin's uninitialized-property exception while job is null.
 * dispose asks the bound job to remove this node. The node always reports itself active, with a
 * null list.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class JobNode extends AbstractErrorHandler implements DisposableHandle, Incomplete {
    public CompletableBase job;

    public final void setJob(CompletableBase job) {
        this.job = job;
    }

    @Override
    public void dispose() {
        CompletableBase completableBase = job;
        if (completableBase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
            throw null;
        }
        // Removal is delegated to the job, so this node's own state, including job, is left as it
        // was.
        completableBase.removeNode(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(DebugUtils.getClassSimpleName(this));
        sb.append('@');
        sb.append(DebugUtils.getHexAddress(this));
        sb.append("[job@");
        CompletableBase completableBase = job;
        if (completableBase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
            throw null;
        }
        sb.append(DebugUtils.getHexAddress(completableBase));
        sb.append(']');
        return sb.toString();
    }

    public final CompletableBase getJob() {
        if (job != null) {
            return job;
        }
        Intrinsics.throwUninitializedPropertyAccessException("job");
        throw null;
    }

    @Override
    public NodeList getList() {
        return null;
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
