package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the PaymentCompleted screen:
 * PaymentCompletedActivity, PaymentCompletedFragment, PaymentCompletedFragment2,
 * PaymentCompletedViewModel.
 */
@Module
public abstract class PaymentCompletedScreenModule {
    @Provides
    @IntoMap
    @ClassKey(PaymentCompletedActivity.class)
    static AsyncResult<?> paymentCompletedActivity(MembersInjector<PaymentCompletedActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PaymentCompletedFragment.class)
    static AsyncResult<?> paymentCompletedFragment(MembersInjector<PaymentCompletedFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PaymentCompletedFragment2.class)
    static AsyncResult<?> paymentCompletedFragment2(MembersInjector<PaymentCompletedFragment2> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(PaymentCompletedViewModel.class)
    abstract ViewModel paymentCompletedViewModel(PaymentCompletedViewModel viewModel);
}
