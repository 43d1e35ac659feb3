/*
 * A MutableLiveData whose observers are wrapped so they pass a value on only while one flag is
 * set. setValue sets the flag, and the first wrapped observer to run clears it.
 */
package unnamed;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivers each value once: after one observer has received it, later observers (for example
 * after a rotation) do not see it again until a new value is set.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * One flag serves all observers: with two observers, only the first one called receives each
     * value and the other sees nothing.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        // Set before super.setValue, which calls the wrapped observers synchronously, so they find
        // the flag true.
        pending.set(true);
        super.setValue(value);
    }

    /** Fires the event without a value, for events that only signal. */
    @MainThread
    public void call() {
        setValue(null);
    }
}
