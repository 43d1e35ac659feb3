/*
 * Adds constructors with and without an initial value.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * MutableLiveData that can be emptied again; clearValue, reset and clear all set it to null.
 */
public class LiveData2<T> extends MutableLiveData<T> {

    public LiveData2() {
    }

    public LiveData2(T value) {
        super(value);
    }

    /**
     * setValue must run on the main thread, so all three resets carry the same requirement.
     */
    public void clearValue() {
        setValue(null);
    }

    public void reset() {
        setValue(null);
    }

    public void clear() {
        setValue(null);
    }
}
