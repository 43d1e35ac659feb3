/*
 * Looks up a provider by the requested ViewModel class and asks it for a new instance, so Dagger
 * builds each ViewModel with its injected members. The lookup uses the exact class: a subclass of
 * a bound class finds nothing.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Creates the activities' ViewModels from the graph (ViewModelModule), so their injected members
 * are set.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {

    private final Map<Class<?>, Provider<ViewModel>> creators;

    @Inject
    public ViewModelFactory(Map<Class<?>, Provider<ViewModel>> creators) {
        this.creators = creators;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        Provider<ViewModel> creator = creators.get(modelClass);
        // An unbound class fails at once with its name, instead of handing null back to
        // ViewModelProvider.
        if (creator == null) {
            throw new IllegalArgumentException("No ViewModel bound for " + modelClass.getName());
        }
        // The unchecked cast holds because each key is the class of the ViewModel its provider
        // builds.
        return (T) creator.get();
    }
}
