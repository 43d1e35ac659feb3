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
@Module
public abstract class PackageInfoDetailScreenModule {
    @Provides
    @IntoMap
    @ClassKey(PackageInfoDetailActivity.class)
    static AsyncResult<?> packageInfoDetailActivity(MembersInjector<PackageInfoDetailActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(RateFragment2.class)
    static AsyncResult<?> rateFragment2(MembersInjector<RateFragment2> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(PackageInfoDetailViewModel.class)
    abstract ViewModel packageInfoDetailViewModel(PackageInfoDetailViewModel viewModel);
}
