/*
 * Shows a location screen made of four parts: a one-page tab pager holding a MapFragment, a place
 * container, and rows for home, work and saved places. The place container's visibility follows
 * the view model's picker flag and search type. onViewCreated wires the pager and the tabs, then
 * registers the observers, then the click handlers, and every observer is bound to the view
 * lifecycle. Clicking a row that has a known location passes it to selectSearchDetail. Otherwise
 * PlaceDetailActivity is started for a result, and an OK result reloads the saved places.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvalix.pegasus.ui.location.LocationActivity.SearchType;
import com.ralvalix.pegasus.ui.places.detail.PlaceDetailActivity;
import com.mivitra.ashevilletaxi.R;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class LocationFragment extends BaseFragment<LocationViewModel> {

    /**
     * One request code serves the home, work and saved-place launches. onActivityResult therefore
     * cannot tell them apart and reloads saved places after any of them returns OK.
     */
    private static final int REQUEST_PLACE_DETAIL = 112;

    /**
     * The injection framework can construct the fragment through this annotated constructor.
     */
    @Inject
    public LocationFragment() {
    }

    /**
     * Declared as an inner class so that getPageTitle can call the fragment's getString.
     */
    public final class TabPagerAdapter extends FragmentPagerAdapterBase<Fragment> {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Only position 0 exists, so the pager holds just the map page.
            return 1;
        }

        @Override
        public Fragment createFragment(int position) {
            // Returns a new MapFragment for every position.
            return new MapFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) return getString(R.string.map);
            else return getString(R.string.location_3rd);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or another request code leaves the saved places untouched.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_PLACE_DETAIL)) {
            getPresenter().loadSavedPlaces();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter has to be set before setupWithViewPager, because the tab layout builds its
        // tabs from the adapter's page titles.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        View vPager = getView();
        vPager = vPager.findViewById(ViewIds.viewPager);
        ((ViewPager) vPager).setAdapter(tabPagerAdapter);


        View vTabLayout = getView();
        vTabLayout = vTabLayout.findViewById(ViewIds.tabLocation);
        ((TabLayout) vTabLayout).setupWithViewPager(getView().findViewById(ViewIds.viewPager));

        TabLayout tabLayout = getView().findViewById(ViewIds.tabLocation);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                View vViewPager = getView();
                vViewPager = vViewPager.findViewById(ViewIds.viewPager);
                ViewPager viewPager = (ViewPager) vViewPager;
                //here we tell viewpager which tab should be open
                viewPager.setCurrentItem(tab.getPosition());

                // Map interactivity is turned on only when the fragment at the selected position
                // is a MapFragment. If getFragment yields null, instanceof is false and
                // interactivity is set off.
                Fragment currentFragment = tabPagerAdapter.getFragment(position);
                getPresenter().getMapInteractive().setValue(currentFragment instanceof MapFragment);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The location model is read once here and captured by the picker observer below. The page
        // listener keeps the selected tab in step when the pager is swiped, and the pager then
        // starts on page 0.
        LocationModel locationModel = getPresenter().getLocationModel();
        ((ViewPager) getView().findViewById(ViewIds.viewPager))
                .addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(getView().findViewById(ViewIds.tabLocation)));
        ((ViewPager) getView().findViewById(ViewIds.viewPager)).setCurrentItem(0);


        // A TRUE picker flag hides the place container, and areEqual treats null as not TRUE.
        // Otherwise the container is shown only for the FROM, TO and EXTRA search types; for any
        // other type its visibility is left as it was.
        getPresenter().getPickerVisible().observe(getViewLifecycleOwner(), picker -> {
            if (Intrinsics.areEqual(picker, Boolean.TRUE)) {
                UtilsKt.hideView(getView().findViewById(ViewIds.flPlaceContainer));
            } else if (ArraysKt.contains(new SearchType[]{SearchType.FROM, SearchType.TO, SearchType.EXTRA}, locationModel.getSearchType())) {
                UtilsKt.showView(getView().findViewById(ViewIds.flPlaceContainer));
            }
        });


        // For search types other than FROM, TO and EXTRA, including a null type, setup shows the
        // pager and hides the place container once.
        if (!ArraysKt.contains(new SearchType[]{SearchType.FROM, SearchType.TO, SearchType.EXTRA}, locationModel.getSearchType())) {
            UtilsKt.showView(getView().findViewById(ViewIds.viewPager));
            UtilsKt.hideView(getView().findViewById(ViewIds.flPlaceContainer));
        }

        // Both calls assume the looked-up ids exist in the layout, since each lookup is cast or
        // used without a null check.
        observeAddresses();
        setupAddressClicks();
    }

    public final void setupAddressClicks() {
        View vLlHomeAddress = getView();
        vLlHomeAddress = vLlHomeAddress.findViewById(ViewIds.llHomeAddress);
        // With a saved home location, the click passes it straight to selectSearchDetail. With
        // none, PlaceDetailActivity opens with a null place and the HOME kind. The lambda returns
        // Unit.INSTANCE, which is what the Kotlin function type it implements expects.
        UtilsKt.setClickTrackingListener(vLlHomeAddress, it -> {
            BookingLocation home = getPresenter().getHomeLocation().getValue();
            if (home != null) {
                getPresenter().selectSearchDetail(home, true);
            } else {
                Fragment fragment = LocationFragment.this;
                PlaceDetailActivity.Companion companion = PlaceDetailActivity.Companion;
                Context context = fragment.requireContext();
                int requestCode = REQUEST_PLACE_DETAIL;
                fragment.startActivityForResult(companion.newIntent(context, null, BookingLocation.PlaceKind.HOME), requestCode);
            }
            return Unit.INSTANCE;
        });

        View vLlWorkAddress = getView();
        vLlWorkAddress = vLlWorkAddress.findViewById(ViewIds.llWorkAddress);
        // Same flow as the home row, but it reads the work location and launches with the WORK
        // kind.
        UtilsKt.setClickTrackingListener(vLlWorkAddress, it -> {
            BookingLocation work = getPresenter().getWorkLocation().getValue();
            if (work != null) {
                getPresenter().selectSearchDetail(work, true);
            } else {
                Fragment fragment = LocationFragment.this;
                PlaceDetailActivity.Companion companion = PlaceDetailActivity.Companion;
                Context context = fragment.requireContext();
                int requestCode = REQUEST_PLACE_DETAIL;
                fragment.startActivityForResult(companion.newIntent(context, null, BookingLocation.PlaceKind.WORK), requestCode);
            }
            return Unit.INSTANCE;
        });

        View vTvSavedPlace = getView();
        vTvSavedPlace = vTvSavedPlace.findViewById(ViewIds.tvSavedPlace);
        // This row never selects a location; each click opens the detail screen with the OTHER
        // kind.
        UtilsKt.setClickTrackingListener(vTvSavedPlace, it -> {
            Fragment fragment = LocationFragment.this;
            PlaceDetailActivity.Companion companion = PlaceDetailActivity.Companion;
            Context context = fragment.requireContext();
            int requestCode = REQUEST_PLACE_DETAIL;
            fragment.startActivityForResult(companion.newIntent(context, null, BookingLocation.PlaceKind.OTHER), requestCode);
            return Unit.INSTANCE;
        });
    }

    public final void observeAddresses() {
        // A non-null home location sets the home_address label, shows the address text and hides
        // the arrow image. Null sets the add_home label, hides the address and shows the arrow.
        // LiveData delivers its current value, if one is set, once the observer is active.
        getPresenter().getHomeLocation().observe(getViewLifecycleOwner(), new Observer<BookingLocation>() {
            @Override
            public final void onChanged(BookingLocation location) {
                if (location != null) {
                    View vTvHome = getView();
                    vTvHome = vTvHome.findViewById(ViewIds.tvHome);
                    ((AppCompatTextView) vTvHome).setText(getString(R.string.home_address));

                    View vTvAddressHome = getView();
                    vTvAddressHome = vTvAddressHome.findViewById(ViewIds.tvAddressHome);
                    TextView tvAddressHome = ((AppCompatTextView) vTvAddressHome);
                    tvAddressHome.setText(location.getAddress());
                    UtilsKt.showView(tvAddressHome);

                    View vImgNextHome = getView();
                    vImgNextHome = vImgNextHome.findViewById(ViewIds.imgNextHome);
                    UtilsKt.hideView(vImgNextHome);
                } else {
                    View vTvHome = getView();
                    vTvHome = vTvHome.findViewById(ViewIds.tvHome);
                    ((AppCompatTextView) vTvHome).setText(R.string.add_home);

                    View vTvAddressHome = getView();
                    vTvAddressHome = vTvAddressHome.findViewById(ViewIds.tvAddressHome);
                    UtilsKt.hideView(vTvAddressHome);

                    View vImgNextHome = getView();
                    vImgNextHome = vImgNextHome.findViewById(ViewIds.imgNextHome);
                    UtilsKt.showView(vImgNextHome);
                }
            }
        });
        // Mirrors the home observer, using the work views and the work and add_work strings.
        getPresenter().getWorkLocation().observe(getViewLifecycleOwner(), new Observer<BookingLocation>() {
            @Override
            public final void onChanged(BookingLocation location) {
                if (location != null) {

                    View vTvWork = getView();
                    vTvWork = vTvWork.findViewById(ViewIds.tvWork);
                    ((androidx.appcompat.widget.AppCompatTextView) vTvWork).setText(getString(R.string.work));

                    View vTvAddressWork = getView();
                    vTvAddressWork = vTvAddressWork.findViewById(ViewIds.tvAddressWork);
                    TextView tvAddressWork = ((androidx.appcompat.widget.AppCompatTextView) vTvAddressWork);
                    tvAddressWork.setText(location.getAddress());
                    UtilsKt.showView(tvAddressWork);

                    View vImgNextWork = getView();
                    vImgNextWork = vImgNextWork.findViewById(ViewIds.imgNextWork);
                    UtilsKt.hideView(vImgNextWork);
                } else {

                    View vTvWork = getView();
                    vTvWork = vTvWork.findViewById(ViewIds.tvWork);
                    ((AppCompatTextView) vTvWork).setText(R.string.add_work);

                    View vTvAddressWork = getView();
                    vTvAddressWork = vTvAddressWork.findViewById(ViewIds.tvAddressWork);
                    UtilsKt.hideView(vTvAddressWork);

                    View vImgNextWork = getView();
                    vImgNextWork = vImgNextWork.findViewById(ViewIds.imgNextWork);
                    UtilsKt.showView(vImgNextWork);
                }
            }
        });
    }

    /**
     * This layout must contain every ViewIds view looked up in this class.
     */
    @Override
    public int getLayoutId() {
        return R.layout.location_frag;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
