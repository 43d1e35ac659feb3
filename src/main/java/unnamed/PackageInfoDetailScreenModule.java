/*
 * Registers the PackageInfoDetail screen in Dagger's class-keyed maps. The activity maps to its
 * subcomponent factory, RateFragment2 to a plain members injector, and the view model is bound for
 * the view model factory.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.package_info_detail.PackageInfoDetailActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the PackageInfoDetail screen:
 * PackageInfoDetailActivity.
 */
@Module(subcomponents = PackageInfoDetailSubcomponent.class)
public abstract class PackageInfoDetailScreenModule {
    /**
     * Each activity instance gets its own subcomponent from this factory.
     */
    @Binds
    @IntoMap
    @ClassKey(PackageInfoDetailActivity.class)
    abstract AsyncResult.Factory<?> packageInfoDetailActivity(PackageInfoDetailSubcomponent.Factory factory);

    @Provides
    @IntoMap
    @ClassKey(RateFragment2.class)
    static AsyncResult<?> rateFragment2(MembersInjector<RateFragment2> injector) {
        // Unlike the activity, the fragment gets no subcomponent built from the intent here; only
        // its @Inject members come from the enclosing graph.
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(PackageInfoDetailViewModel.class)
    abstract ViewModel packageInfoDetailViewModel(PackageInfoDetailViewModel viewModel);
}
