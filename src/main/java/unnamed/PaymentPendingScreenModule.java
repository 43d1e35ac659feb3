package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.payment_pending.PaymentPendingActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the PaymentPending screen:
 * PaymentPendingActivity, PaymentPendingFragment.
 */
@Module
public abstract class PaymentPendingScreenModule {
    @Provides
    @IntoMap
    @ClassKey(PaymentPendingActivity.class)
    static AsyncResult<?> paymentPendingActivity(MembersInjector<PaymentPendingActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PaymentPendingFragment.class)
    static AsyncResult<?> paymentPendingFragment(MembersInjector<PaymentPendingFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(PaymentPendingViewModel.class)
    abstract ViewModel paymentPendingViewModel(PaymentPendingViewModel viewModel);
}
