/*
 * Registers the AddCard screen in Dagger's class-keyed maps. The activity gets the subcomponent
 * factory directly, the view model is bound into the ViewModel map, and the fragment gets a
 * factory that builds a subcomponent from its host activity.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.card.AddCardActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the AddCard screen: AddCardActivity,
 * AddCardFragment, AddCardViewModel.
 */
@Module(subcomponents = AddCardSubcomponent.class)
public abstract class AddCardScreenModule {
    @Binds
    @IntoMap
    @ClassKey(AddCardActivity.class)
    abstract AsyncResult.Factory<?> addCardActivity(AddCardSubcomponent.Factory factory);

    /** The fragment gets the values of its host AddCardActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(AddCardFragment.class)
    static AsyncResult.Factory<?> addCardFragment(AddCardSubcomponent.Factory factory) {
        // The fragment must be attached to an AddCardActivity, since requireActivity throws when
        // it is detached and the cast needs that activity type. The returned method reference
        // injects the fragment through the new component.
        return (AsyncResult.Factory<AddCardFragment>) fragment -> {
            AddCardSubcomponent component = (AddCardSubcomponent) factory.create((AddCardActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(AddCardViewModel.class)
    abstract ViewModel addCardViewModel(AddCardViewModel viewModel);
}
