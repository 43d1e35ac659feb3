/*
 * Registers the point history activity's members injector, wrapped by DispatchingInjector, under
 * its class. It also binds PointHistoryViewModel as a ViewModel under its own class, so the view
 * model can be created from that key.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import com.ralvalix.pegasus.ui.pointhistory.PointHistoryActivity;
import dagger.Binds;
import dagger.MembersInjector;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import dagger.Module;

/**
 * What DispatchingInjector and ViewModelFactory need for the Point history screen: PointHistoryActivity, PointHistoryViewModel.
 */
@Module
public abstract class PointHistoryScreenModule {

    @Provides
    @IntoMap
    @ClassKey(PointHistoryActivity.class)
    static AsyncResult<?> pointHistoryActivity(MembersInjector<PointHistoryActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(PointHistoryViewModel.class)
    abstract ViewModel pointHistoryViewModel(PointHistoryViewModel viewModel);
}
