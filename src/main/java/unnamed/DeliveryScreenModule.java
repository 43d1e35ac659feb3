/*
 * Registers the Delivery screen's Dagger map entries. DeliveryActivity and four fragments each
 * have a members injector wrapped by DispatchingInjector.wrap and keyed by its class.
 * DeliveryViewModel is bound into the ViewModel map under its own class. Each class key may appear
 * only once among the modules feeding the same map, or Dagger rejects the duplicate at build time.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.delivery.DeliveryActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Delivery screen: DeliveryActivity,
 * ImagePickerFragment, PlaceOrderFragment, SenderRecipientFragment.
 */
@Module
public abstract class DeliveryScreenModule {
    @Provides
    @IntoMap
    @ClassKey(DeliveryActivity.class)
    static AsyncResult<?> deliveryActivity(MembersInjector<DeliveryActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ImagePickerFragment.class)
    static AsyncResult<?> imagePickerFragment(MembersInjector<ImagePickerFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PlaceOrderFragment.class)
    static AsyncResult<?> placeOrderFragment(MembersInjector<PlaceOrderFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(SenderRecipientFragment.class)
    static AsyncResult<?> senderRecipientFragment(MembersInjector<SenderRecipientFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PackageDetailsFragment.class)
    static AsyncResult<?> packageDetailsFragment(MembersInjector<PackageDetailsFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(DeliveryViewModel.class)
    abstract ViewModel deliveryViewModel(DeliveryViewModel viewModel);
}
