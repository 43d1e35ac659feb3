package unnamed;

import dagger.Module;

/**
 * What DispatchingInjector injects and ViewModelFactory creates, one module per screen (the
 * activity, the fragments it hosts, its ViewModel), then one per fragment that no screen's own code
 * hosts. A screen whose classes do not compile yet is left out by dropping its line.
 */
@Module(
        includes = {
                // the start: launcher, fleet code, sign-in, update, home, profile completion
                LauncherScreenModule.class, // LauncherActivity, LauncherFragment, LauncherViewModel
                FleetScreenModule.class, // FleetActivity, FleetCodeFragment, FleetViewModel
                SignInScreenModule.class, // SignInActivity, SignInViewModel
                UpdateScreenModule.class, // UpdateActivity, InjectableFragment, UpdateViewModel
                HomeScreenModule.class, // HomeActivity, AccountTabFragment, BookingListFragment
                ProfileEditScreenModule.class, // ProfileEditActivity, EditProfileFragment
                // the other screens
                AboutScreenModule.class, // AboutActivity, AboutFragment
                BookUpdateScreenModule.class, // BookUpdateActivity
                CalendarScreenModule.class, // CalendarActivity, CalendarFragment
                CorporateScreenModule.class, // CorporateActivity, CompanyIdFragment
                DeepLinkReceiveScreenModule.class, // DeepLinkReceiveActivity
                DeliveryScreenModule.class, // DeliveryActivity, ImagePickerFragment, PlaceOrderFragment, SenderRecipientFragment
                EmergencyScreenModule.class, // EmergencyActivity
                EmergencyAddScreenModule.class, // EmergencyAddActivity, AddEmergencyContactFragment
                EventsScreenModule.class, // EventsActivity
                FoodScreenModule.class, // FoodActivity, FoodViewModel
                HistoryActivityScreenModule.class, // HistoryActivityActivity, DeliveryFragment, HistoryListFragment, IntercityHistoryFragment, ReceiptHistoryFragment
                IntercityScreenModule.class, // IntercityActivity, IntercityFragment, IntercityScheduleFragment, IntercityViewModel
                Location2ScreenModule.class, // Location2Activity, BookAddressFragment, DestinationRequirementViewModel
                LocationScreenModule.class, // LocationActivity, LocationViewModel
                MyBookDetailScreenModule.class, // MyBookDetailActivity, IntercityDetailFragment, MyBookDetailViewModel
                PersonalInfoScreenModule.class, // PersonalInfoActivity, ProfileFragment
                PlacesScreenModule.class, // PlacesActivity, PlacesViewModel
                ProfileScreenModule.class, // ProfileActivity, ProfileFragment2, ProfileViewModel
                RateDetailScreenModule.class, // RateDetailActivity, RateDetailFragment
                ReferralScreenModule.class, // ReferralActivity, ReferralFragment, ReferralViewModel
                ReferralHistoryScreenModule.class, // ReferralHistoryActivity, ReferViewModel
                ServerScreenModule.class, // ServerActivity
                TermScreenModule.class, // TermActivity
                TopupScreenModule.class, // TopupActivity, TopUpFragment, TopupViewModel
                TransportScreenModule.class, // TransportActivity
                CardScreenModule.class, // CardActivity
                OptionScreenModule.class, // OptionActivity, OptionViewModel
                PointScreenModule.class, // PointActivity, PromoRedeemViewModel
                PointHistoryScreenModule.class, // PointHistoryActivity, PointHistoryViewModel
                // fragments hosted by tabs, sheets or screens that are not in the tree
                AddServicesFragmentModule.class, // AddServicesFragment
                AdjustPriceFragmentModule.class, // AdjustPriceFragment
                BookListFragmentModule.class, // BookListFragment
                BookingVehicleFragmentModule.class, // BookingVehicleFragment
                CardListFragmentModule.class, // CardListFragment
                DeliveryHistoryFragmentModule.class, // DeliveryHistoryFragment
                FlightInfoFragmentModule.class, // FlightInfoFragment
                IntercityListFragmentModule.class, // IntercityListFragment
                LocationFragmentModule.class, // LocationFragment
                MyBookingNowFragmentModule.class, // MyBookingNowFragment
                PaymentTabFragmentModule.class, // PaymentTabFragment
                PointHistoryFragmentModule.class, // PointHistoryFragment
                PromoRedeemFragmentModule.class, // PromoRedeemFragment
                RateFragmentModule.class, // RateFragment
                ReferralCodeFragmentModule.class, // ReferralCodeFragment
                TripDetailFragmentModule.class, // TripDetailFragment
                VehicleDetailFragmentModule.class, // VehicleDetailFragment
                VehicleListFragmentModule.class, // VehicleListFragment
        }
)
public abstract class ScreenBindingsModule {
}
