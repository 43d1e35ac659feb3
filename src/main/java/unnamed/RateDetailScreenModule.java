/*
 * Dagger module for the rate detail screen. RateDetailComponent is declared a child, and its
 * builder is registered as the activity's injector factory. The fragment's factory asks the same
 * builder for a new component made from the fragment's host activity before injecting. The view
 * model joins the shared ViewModel map.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import com.ralvalix.pegasus.ui.payment_completed.rate_detail_frag.RateDetailActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the RateDetail screen:
 * RateDetailActivity, RateDetailFragment.
 */
@Module(subcomponents = RateDetailComponent.class)
public abstract class RateDetailScreenModule {
    @Binds
    @IntoMap
    @ClassKey(RateDetailActivity.class)
    abstract AsyncResult.Factory<?> rateDetailActivity(RateDetailComponent.RateDetailComponentBuilder factory);

    /** The fragment gets the values of its host RateDetailActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(RateDetailFragment.class)
    static AsyncResult.Factory<?> rateDetailFragment(RateDetailComponent.RateDetailComponentBuilder factory) {
        return (AsyncResult.Factory<RateDetailFragment>) fragment -> {
            // Injection needs the fragment attached to a RateDetailActivity: requireActivity
            // throws when it is detached, and the cast fails for any other host.
            RateDetailComponent component = (RateDetailComponent) factory.create((RateDetailActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(RateDetailViewModel.class)
    abstract ViewModel rateDetailViewModel(RateDetailViewModel viewModel);
}
