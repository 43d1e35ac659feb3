/*
 * Lets a Future be disposed as a DisposableHandle: dispose cancels it without interrupting a task
 * that is already running, and toString shows the wrapped future.
 */
package unnamed;

import kotlinx.coroutines.DisposableHandle;

import java.util.concurrent.Future;

public final class FutureDisposableHandle implements DisposableHandle{
    
    public final Future<?> future;
    
    public FutureDisposableHandle(Future<?> future){
        this.future = future;
    }

    @Override
    public void dispose() {
        future.cancel(false);
    }

    @Override
    public String toString(){
        return new String("DisposableFutureHandle[" + future + "]");
    }
}
