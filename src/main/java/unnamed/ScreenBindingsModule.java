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
                AddCardScreenModule.class, // AddCardActivity, AddCardFragment, AddCardViewModel
                BookUpdateScreenModule.class, // BookUpdateActivity
                CalendarScreenModule.class, // CalendarActivity, CalendarFragment
                CancelScreenModule.class, // CancelActivity, CancelBookingFragment, CancelViewModel
                CorporateInfoScreenModule.class, // CorporateInfoActivity, CorporateInfoFragment, CorporateInfoViewModel
                CorporateScreenModule.class, // CorporateActivity, CompanyIdFragment
                DeepLinkReceiveScreenModule.class, // DeepLinkReceiveActivity
                DeliveryScreenModule.class, // DeliveryActivity, ImagePickerFragment, PlaceOrderFragment, SenderRecipientFragment
                EmergencyScreenModule.class, // EmergencyActivity
                EmergencyAddScreenModule.class, // EmergencyAddActivity, AddEmergencyContactFragment
                EventsScreenModule.class, // EventsActivity
                FeedDetailScreenModule.class, // FeedDetailActivity, FeedDetailFragment
                FoodScreenModule.class, // FoodActivity, FoodViewModel
                HistoryActivityScreenModule.class, // HistoryActivityActivity, DeliveryFragment, HistoryListFragment, IntercityHistoryFragment, ReceiptHistoryFragment
                InboxDetailScreenModule.class, // InboxDetailActivity, InboxDetailFragment, InboxDetailViewModel
                IntercityScreenModule.class, // IntercityActivity, IntercityFragment, IntercityScheduleFragment, IntercityViewModel
                Location2ScreenModule.class, // Location2Activity, BookAddressFragment, DestinationRequirementViewModel
                LocationScreenModule.class, // LocationActivity, LocationViewModel
                MessagesScreenModule.class, // MessagesActivity, MessagesFragment, MessagesViewModel
                MyBookDetailScreenModule.class, // MyBookDetailActivity, IntercityDetailFragment, MyBookDetailViewModel
                NoteScreenModule.class, // NoteActivity, NoteFragment, NoteViewModel
                PackageInfoDetailScreenModule.class, // PackageInfoDetailActivity, RateFragment2, PackageInfoDetailViewModel
                PaymentCompletedScreenModule.class, // PaymentCompletedActivity, PaymentCompletedFragment, PaymentCompletedFragment2, PaymentCompletedViewModel
                PaymentPendingScreenModule.class, // PaymentPendingActivity, PaymentPendingFragment, PaymentPendingViewModel
                PersonalInfoScreenModule.class, // PersonalInfoActivity, ProfileFragment
                PlaceDetailScreenModule.class, // PlaceDetailActivity, PlaceDetailFragment, PlaceDetailViewModel
                PlacesScreenModule.class, // PlacesActivity, PlacesViewModel
                ProfileScreenModule.class, // ProfileActivity, ProfileFragment2, ProfileViewModel
                PromoScreenModule.class, // PromoActivity
                RateDetailScreenModule.class, // RateDetailActivity, RateDetailFragment
                RatingScreenModule.class, // RatingActivity, RatingFragment, RatingViewModel
                ReceiptScreenModule.class, // ReceiptActivity, FoodReceiptFragment, ReceiptDeliveryDetailFragment, ReceiptFragment, ReceiptViewModel
                ReferralScreenModule.class, // ReferralActivity, ReferralFragment, ReferralViewModel
                ReferralHistoryScreenModule.class, // ReferralHistoryActivity, ReferViewModel
                ServerScreenModule.class, // ServerActivity
                TermScreenModule.class, // TermActivity
                ThirdPartyScreenModule.class, // ThirdPartyActivity, ThirdPartyFragment, BonusSheet
                TopupScreenModule.class, // TopupActivity, TopUpFragment, TopupViewModel
                TransactionHistoryScreenModule.class, // TransactionHistoryActivity, TransactionHistoryFragment, TransactionHistoryViewModel
                TransportScreenModule.class, // TransportActivity
                CardScreenModule.class, // CardActivity
                OptionScreenModule.class, // OptionActivity, OptionViewModel
                PointScreenModule.class, // PointActivity, PromoRedeemViewModel
                PointHistoryScreenModule.class, // PointHistoryActivity, PointHistoryViewModel
                // fragments hosted by tabs, sheets or screens that are not in the tree
                AddServicesFragmentModule.class, // AddServicesFragment
                AdjustPriceFragmentModule.class, // AdjustPriceFragment
                BookDetailConfirmFragmentModule.class, // BookDetailConfirmFragment
                BookDetailFragmentModule.class, // BookDetailFragment
                BookListFragmentModule.class, // BookListFragment
                BookTransportFragmentModule.class, // BookTransportFragment
                BookTransportSheetModule.class, // BookTransportSheet
                BookingFragmentModule.class, // BookingFragment
                BookingVehicleFragmentModule.class, // BookingVehicleFragment
                CardListFragmentModule.class, // CardListFragment
                DeliveryDetailFragmentModule.class, // DeliveryDetailFragment
                DeliveryHistoryFragmentModule.class, // DeliveryHistoryFragment
                FlightInfoFragmentModule.class, // FlightInfoFragment
                FoodOrderDetailFragmentModule.class, // FoodOrderDetailFragment
                IntercityListFragmentModule.class, // IntercityListFragment
                LocationFragmentModule.class, // LocationFragment
                AddressViewModule.class, // AddressView
                MyBookingNowFragmentModule.class, // MyBookingNowFragment
                ParcelOrderBottomFragmentModule.class, // ParcelOrderBottomFragment
                PaymentTabFragmentModule.class, // PaymentTabFragment
                PointHistoryFragmentModule.class, // PointHistoryFragment
                PromoFragmentModule.class, // PromoFragment
                PromoRedeemFragmentModule.class, // PromoRedeemFragment
                RateFragmentModule.class, // RateFragment
                ReferralCodeFragment2Module.class, // ReferralCodeFragment2
                ReferralCodeFragmentModule.class, // ReferralCodeFragment
                TripDetailFragmentModule.class, // TripDetailFragment
                VehicleDetailFragmentModule.class, // VehicleDetailFragment
                VehicleListFragmentModule.class, // VehicleListFragment
        }
)
public abstract class ScreenBindingsModule {
}
