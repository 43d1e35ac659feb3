package unnamed;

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
}
