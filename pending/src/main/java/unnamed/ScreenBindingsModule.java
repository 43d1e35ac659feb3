package unnamed;

import com.ralvalix.pegasus.ui.about.AboutActivity;
import com.ralvalix.pegasus.ui.book.history.HistoryActivityActivity;
import com.ralvalix.pegasus.ui.card.AddCardActivity;
import com.ralvalix.pegasus.ui.corporate.CorporateActivity;
import com.ralvalix.pegasus.ui.delivery.DeliveryActivity;
import com.ralvalix.pegasus.ui.emergency.EmergencyActivity;
import com.ralvalix.pegasus.ui.events.EventsActivity;
import com.ralvalix.pegasus.ui.fleet.FleetActivity;
import com.ralvalix.pegasus.ui.food.FoodActivity;
import com.ralvalix.pegasus.ui.home.DeepLinkReceiveActivity;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.intercity.IntercityActivity;
import com.ralvalix.pegasus.ui.launch.LauncherActivity;
import com.ralvalix.pegasus.ui.package_info_detail.PackageInfoDetailActivity;
import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity;
import com.ralvalix.pegasus.ui.places.PlacesActivity;
import com.ralvalix.pegasus.ui.profile.ProfileActivity;
import com.ralvalix.pegasus.ui.profile.personal_info.PersonalInfoActivity;
import com.ralvalix.pegasus.ui.refer.history.ReferralHistoryActivity;
import com.ralvalix.pegasus.ui.referral.ReferralActivity;
import com.ralvalix.pegasus.ui.server.ServerActivity;
import com.ralvalix.pegasus.ui.sign.SignInActivity;
import com.ralvalix.pegasus.ui.term.TermActivity;
import com.ralvalix.pegasus.ui.transport.TransportActivity;
import com.ralvalix.pegasus.ui.update.UpdateActivity;
import com.ralvalix.pegasus.ui.emergency.add.EmergencyAddActivity;
import com.ralvalix.pegasus.ui.payment_completed.rate_detail_frag.RateDetailActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector injects: the screens with their own subcomponent (their modules read the
 * screen's intent), and the activities and fragments whose injected members all come from the app
 * graph, through Dagger's members injector.
 */
@Module(subcomponents = {EmergencyAddSubcomponent.class, RateDetailComponent.class, ScopedSubcomponent.class,
        UpdateSubcomponent.class})
public abstract class ScreenBindingsModule {

    @Binds
    @IntoMap
    @ClassKey(EmergencyAddActivity.class)
    abstract AsyncResult.Factory<?> emergencyAddActivity(EmergencyAddSubcomponent.EmergencyAddSubcomponentFactory factory);

    @Binds
    @IntoMap
    @ClassKey(RateDetailActivity.class)
    abstract AsyncResult.Factory<?> rateDetailActivity(RateDetailComponent.RateDetailComponentBuilder factory);

    @Binds
    @IntoMap
    @ClassKey(ProgressFragment.class)
    abstract AsyncResult.Factory<?> progressFragment(ScopedSubcomponent.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(UpdateActivity.class)
    abstract AsyncResult.Factory<?> updateActivity(UpdateSubcomponent.Factory factory);

    /** The update fragment gets the values of its host UpdateActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(InjectableFragment.class)
    static AsyncResult.Factory<?> injectableFragment(UpdateSubcomponent.Factory factory) {
        return (AsyncResult.Factory<InjectableFragment>) fragment -> {
            UpdateSubcomponent component = (UpdateSubcomponent) factory.create((UpdateActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    @Provides
    @IntoMap
    @ClassKey(AddCardActivity.class)
    static AsyncResult<?> addCardActivity(MembersInjector<AddCardActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(AboutActivity.class)
    static AsyncResult<?> aboutActivity(MembersInjector<AboutActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(HistoryActivityActivity.class)
    static AsyncResult<?> historyActivityActivity(MembersInjector<HistoryActivityActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(CorporateActivity.class)
    static AsyncResult<?> corporateActivity(MembersInjector<CorporateActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(DeliveryActivity.class)
    static AsyncResult<?> deliveryActivity(MembersInjector<DeliveryActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(EmergencyActivity.class)
    static AsyncResult<?> emergencyActivity(MembersInjector<EmergencyActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(EventsActivity.class)
    static AsyncResult<?> eventsActivity(MembersInjector<EventsActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(FleetActivity.class)
    static AsyncResult<?> fleetActivity(MembersInjector<FleetActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(FoodActivity.class)
    static AsyncResult<?> foodActivity(MembersInjector<FoodActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(DeepLinkReceiveActivity.class)
    static AsyncResult<?> deepLinkReceiveActivity(MembersInjector<DeepLinkReceiveActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(HomeActivity.class)
    static AsyncResult<?> homeActivity(MembersInjector<HomeActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(IntercityActivity.class)
    static AsyncResult<?> intercityActivity(MembersInjector<IntercityActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(LauncherActivity.class)
    static AsyncResult<?> launcherActivity(MembersInjector<LauncherActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PackageInfoDetailActivity.class)
    static AsyncResult<?> packageInfoDetailActivity(MembersInjector<PackageInfoDetailActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PaymentCompletedActivity.class)
    static AsyncResult<?> paymentCompletedActivity(MembersInjector<PaymentCompletedActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PlacesActivity.class)
    static AsyncResult<?> placesActivity(MembersInjector<PlacesActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ProfileActivity.class)
    static AsyncResult<?> profileActivity(MembersInjector<ProfileActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PersonalInfoActivity.class)
    static AsyncResult<?> personalInfoActivity(MembersInjector<PersonalInfoActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ReferralHistoryActivity.class)
    static AsyncResult<?> referralHistoryActivity(MembersInjector<ReferralHistoryActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ReferralActivity.class)
    static AsyncResult<?> referralActivity(MembersInjector<ReferralActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ServerActivity.class)
    static AsyncResult<?> serverActivity(MembersInjector<ServerActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(SignInActivity.class)
    static AsyncResult<?> signInActivity(MembersInjector<SignInActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(TermActivity.class)
    static AsyncResult<?> termActivity(MembersInjector<TermActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(TransportActivity.class)
    static AsyncResult<?> transportActivity(MembersInjector<TransportActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(AboutFragment.class)
    static AsyncResult<?> aboutFragment(MembersInjector<AboutFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(AccountTabFragment.class)
    static AsyncResult<?> accountTabFragment(MembersInjector<AccountTabFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(AddServicesFragment.class)
    static AsyncResult<?> addServicesFragment(MembersInjector<AddServicesFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(AdjustPriceFragment.class)
    static AsyncResult<?> adjustPriceFragment(MembersInjector<AdjustPriceFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(BookListFragment.class)
    static AsyncResult<?> bookListFragment(MembersInjector<BookListFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(BookTransportSheet.class)
    static AsyncResult<?> bookTransportSheet(MembersInjector<BookTransportSheet> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(BookingFragment.class)
    static AsyncResult<?> bookingFragment(MembersInjector<BookingFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(BookingListFragment.class)
    static AsyncResult<?> bookingListFragment(MembersInjector<BookingListFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(BookingVehicleFragment.class)
    static AsyncResult<?> bookingVehicleFragment(MembersInjector<BookingVehicleFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(CardListFragment.class)
    static AsyncResult<?> cardListFragment(MembersInjector<CardListFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(CompanyIdFragment.class)
    static AsyncResult<?> companyIdFragment(MembersInjector<CompanyIdFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(DeliveryFragment.class)
    static AsyncResult<?> deliveryFragment(MembersInjector<DeliveryFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(DeliveryHistoryFragment.class)
    static AsyncResult<?> deliveryHistoryFragment(MembersInjector<DeliveryHistoryFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(FleetCodeFragment.class)
    static AsyncResult<?> fleetCodeFragment(MembersInjector<FleetCodeFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(FlightInfoFragment.class)
    static AsyncResult<?> flightInfoFragment(MembersInjector<FlightInfoFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(HistoryListFragment.class)
    static AsyncResult<?> historyListFragment(MembersInjector<HistoryListFragment> injector) {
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
    @ClassKey(IntercityHistoryFragment.class)
    static AsyncResult<?> intercityHistoryFragment(MembersInjector<IntercityHistoryFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(IntercityListFragment.class)
    static AsyncResult<?> intercityListFragment(MembersInjector<IntercityListFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(IntercityScheduleFragment.class)
    static AsyncResult<?> intercityScheduleFragment(MembersInjector<IntercityScheduleFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(LauncherFragment.class)
    static AsyncResult<?> launcherFragment(MembersInjector<LauncherFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(LocationFragment.class)
    static AsyncResult<?> locationFragment(MembersInjector<LocationFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(MyBookingNowFragment.class)
    static AsyncResult<?> myBookingNowFragment(MembersInjector<MyBookingNowFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PaymentTabFragment.class)
    static AsyncResult<?> paymentTabFragment(MembersInjector<PaymentTabFragment> injector) {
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
    @ClassKey(PointHistoryFragment.class)
    static AsyncResult<?> pointHistoryFragment(MembersInjector<PointHistoryFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ProfileFragment.class)
    static AsyncResult<?> profileFragment(MembersInjector<ProfileFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ProfileFragment2.class)
    static AsyncResult<?> profileFragment2(MembersInjector<ProfileFragment2> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PromoRedeemFragment.class)
    static AsyncResult<?> promoRedeemFragment(MembersInjector<PromoRedeemFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(RateFragment.class)
    static AsyncResult<?> rateFragment(MembersInjector<RateFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ReceiptHistoryFragment.class)
    static AsyncResult<?> receiptHistoryFragment(MembersInjector<ReceiptHistoryFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ReferralCodeFragment.class)
    static AsyncResult<?> referralCodeFragment(MembersInjector<ReferralCodeFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ReferralFragment.class)
    static AsyncResult<?> referralFragment(MembersInjector<ReferralFragment> injector) {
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
    @ClassKey(TripDetailFragment.class)
    static AsyncResult<?> tripDetailFragment(MembersInjector<TripDetailFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(VehicleDetailFragment.class)
    static AsyncResult<?> vehicleDetailFragment(MembersInjector<VehicleDetailFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(VehicleListFragment.class)
    static AsyncResult<?> vehicleListFragment(MembersInjector<VehicleListFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
