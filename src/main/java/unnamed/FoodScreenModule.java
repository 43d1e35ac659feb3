/*
 * Dagger module adding two map entries: the MembersInjector for FoodActivity, wrapped by
 * DispatchingInjector.wrap, and FoodViewModel bound into the ViewModel map under its class key, so
 * a factory reading that map can build it.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.food.FoodActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Food screen: FoodActivity,
 * FoodViewModel.
 */
@Module
public abstract class FoodScreenModule {
    @Provides
    @IntoMap
    @ClassKey(FoodActivity.class)
    static AsyncResult<?> foodActivity(MembersInjector<FoodActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(FoodViewModel.class)
    abstract ViewModel foodViewModel(FoodViewModel viewModel);
}
