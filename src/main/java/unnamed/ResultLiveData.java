/*
 * Adds failure helpers to MutableLiveData, so a successful value must be non-null to be told apart
 * from an error.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * MutableLiveData whose null value means the request failed; observers treat null as the error.
 */
public class ResultLiveData<T> extends MutableLiveData<T> {

    /** Marks a failure from the main thread. */
    public void markError() {
        setValue(null);
    }

    /** Marks a failure from any thread. */
    public void postError() {
        postValue(null);
    }
}
