/*
 * LiveData whose setters are public; both overrides only call LiveData's own postValue and
 * setValue, which LiveData keeps protected.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class ValueLiveData<T> extends LiveData<T> {
    public ValueLiveData() {}
    public ValueLiveData(T value) {
        super(value);
    }
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
