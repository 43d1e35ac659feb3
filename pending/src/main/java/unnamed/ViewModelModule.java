package unnamed;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import dagger.multibindings.Multibinds;

/**
 * The ViewModels ViewModelFactory creates, keyed by class (the viewModelClass of the activities).
 */
@Module
public abstract class ViewModelModule {

    @Multibinds
    abstract Map<Class<?>, ViewModel> viewModels();

    @Binds
    @IntoMap
    @ClassKey(AddCardViewModel.class)
    abstract ViewModel addCardViewModel(AddCardViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(CorporateInfoViewModel.class)
    abstract ViewModel corporateInfoViewModel(CorporateInfoViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(DestinationRequirementViewModel.class)
    abstract ViewModel destinationRequirementViewModel(DestinationRequirementViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(FleetViewModel.class)
    abstract ViewModel fleetViewModel(FleetViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(FoodViewModel.class)
    abstract ViewModel foodViewModel(FoodViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(InboxDetailViewModel.class)
    abstract ViewModel inboxDetailViewModel(InboxDetailViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(IntercityViewModel.class)
    abstract ViewModel intercityViewModel(IntercityViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(LauncherViewModel.class)
    abstract ViewModel launcherViewModel(LauncherViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(LocationViewModel.class)
    abstract ViewModel locationViewModel(LocationViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(MessagesViewModel.class)
    abstract ViewModel messagesViewModel(MessagesViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(MyBookDetailViewModel.class)
    abstract ViewModel myBookDetailViewModel(MyBookDetailViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(PaymentCompletedViewModel.class)
    abstract ViewModel paymentCompletedViewModel(PaymentCompletedViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(PlaceDetailViewModel.class)
    abstract ViewModel placeDetailViewModel(PlaceDetailViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(PlacesViewModel.class)
    abstract ViewModel placesViewModel(PlacesViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(ProfileViewModel.class)
    abstract ViewModel profileViewModel(ProfileViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(ReceiptViewModel.class)
    abstract ViewModel receiptViewModel(ReceiptViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(ReferViewModel.class)
    abstract ViewModel referViewModel(ReferViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(ReferralViewModel.class)
    abstract ViewModel referralViewModel(ReferralViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(SignInViewModel.class)
    abstract ViewModel signInViewModel(SignInViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(TopupViewModel.class)
    abstract ViewModel topupViewModel(TopupViewModel viewModel);

    @Binds
    @IntoMap
    @ClassKey(TransactionHistoryViewModel.class)
    abstract ViewModel transactionHistoryViewModel(TransactionHistoryViewModel viewModel);
}
