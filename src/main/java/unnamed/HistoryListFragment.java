/*
 * Shows a history screen with a pager of three fixed pages (receipts, delivery, intercity) and a
 * tab row built only for the services the view model reports as enabled. onViewCreated copies five
 * flags from the view model and then calls setupTabs, which reads them, so that order must hold.
 * setupTabs also needs the inflated view. The tabs and the pager are not linked: clicking a tab's
 * custom view selects that tab and moves the pager to a hard-coded page, so a tab's position and
 * its page index can differ.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.ViewPager;

import dagger.Lazy;

import javax.inject.Inject;

public final class HistoryListFragment extends BaseFragment<HistoryActivityViewModel> {

    /**
     * These flags are read only by setupTabs. Each is false until onViewCreated sets it from a
     * view model query.
     */
    public boolean transportEnabled;
    public boolean intercityEnabled;
    public boolean deliveryEnabled;
    public boolean packageEnabled;
    public boolean foodEnabled;
    
    @Inject
    public Lazy<IntercityHistoryFragment> lazyFragment;
    
    @Inject
    public HistoryListFragment() {
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // All five flags must be set before setupTabs below, because it reads them to choose which
        // tabs to add.
        transportEnabled = getViewModel().isInsuranceEnabled();
        intercityEnabled = getViewModel().isReferralEnabled();
        deliveryEnabled = getViewModel().isCouponEnabled();
        packageEnabled = getViewModel().isWalletEnabled();
        foodEnabled = getViewModel().isCreditEnabled();
        setupTabs();
    }

    /**
     * Must run after the view exists, since it calls getView() throughout. Nothing clears the
     * TabLayout first, so a second call would add the tabs again.
     */
    public final void setupTabs() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
        // The adapter uses the child fragment manager, so the page fragments belong to this
        // fragment.
        HistoryPagerAdapter adapter = new HistoryPagerAdapter(fragmentManager);
        ViewPager pager= this.getView().findViewById(ViewIds.pager);
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        // With swiping off, the page changes only through the tab click handlers and the
        // setCurrentItem calls at the end of this method.
        pager.setAllowSwipe(false);
        if (transportEnabled) {
            String titleTransport = getViewModel().getServiceName("transport");
            // If the view model has no service name, the title falls back to the built-in string
            // resource.
            if (titleTransport == null)
                titleTransport = getString(R.string.book_city);
            TabLayout.Tab tab = ((TabLayout) getView().findViewById(ViewIds.tabLayout)).newTab().setText(titleTransport);
            Intrinsics.checkNotNullExpressionValue(tab, "tabLayout.newTab().setText(titleTransport)");
            View view = getLayoutInflater().inflate(R.layout.tab_menu_type_item, (ViewGroup) getView().findViewById(ViewIds.tabLayout), false);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            // The click handler selects the tab and moves to page 0 by hand, because the tab row
            // is not attached to the pager.
            UtilsKt.setClickTrackingListener(view, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    tab.select();
                    ((ViewPager) getView().findViewById(ViewIds.pager)).setCurrentItem(0);
                    return Unit.INSTANCE;
                }
            });
            tab.setCustomView(view);
            ((TabLayout) getView().findViewById(ViewIds.tabLayout)).addTab(tab);
        }

        // One delivery tab covers three flags: it appears if any of them is true. Its title always
        // comes from the string resource, not from a service name.
        if (deliveryEnabled || packageEnabled || foodEnabled) {
            TabLayout.Tab tab = ((TabLayout) getView().findViewById(ViewIds.tabLayout)).newTab().setText(getString(R.string.book_delivery));
            Intrinsics.checkNotNullExpressionValue(tab, "tabLayout.newTab().setText(getString(R.string.book_delivery))");
            View view = getLayoutInflater().inflate(R.layout.tab_menu_type_item, (ViewGroup) getView().findViewById(ViewIds.tabLayout), false);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            UtilsKt.setClickTrackingListener(view, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    tab.select();
                    ((ViewPager) getView().findViewById(ViewIds.pager)).setCurrentItem(1);
                    return Unit.INSTANCE;
                }
            });
            tab.setCustomView(view);
            ((TabLayout) getView().findViewById(ViewIds.tabLayout)).addTab(tab);
        }

        // Intercity is added last but always maps to page 2. For example, with only delivery and
        // intercity enabled, tab 0 opens page 1 and tab 1 opens page 2.
        if (intercityEnabled) {
            String titleIntercity = getViewModel().getServiceName("intercity");
            if (titleIntercity == null)
                titleIntercity = getString(R.string.book_intercity);
            TabLayout.Tab tab = ((TabLayout) getView().findViewById(ViewIds.tabLayout)).newTab().setText(titleIntercity);
            Intrinsics.checkNotNullExpressionValue(tab, "tabLayout.newTab().setText(titleIntercity)");
            View view = getLayoutInflater().inflate(R.layout.tab_menu_type_item, (ViewGroup) getView().findViewById(ViewIds.tabLayout), false);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            UtilsKt.setClickTrackingListener(view, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    tab.select();
                    ((ViewPager) getView().findViewById(ViewIds.pager)).setCurrentItem(2);
                    return Unit.INSTANCE;
                }
            });
            tab.setCustomView(view);
            ((TabLayout) getView().findViewById(ViewIds.tabLayout)).addTab(tab);
        }
        // The pager is not linked to the tabs, so open the page of the first shown tab
        if (transportEnabled)
            ((ViewPager) getView().findViewById(ViewIds.pager)).setCurrentItem(0);
        else if (deliveryEnabled || packageEnabled || foodEnabled)
            ((ViewPager) getView().findViewById(ViewIds.pager)).setCurrentItem(1);
        else if (intercityEnabled)
            ((ViewPager) getView().findViewById(ViewIds.pager)).setCurrentItem(2);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.history_list_frag;
    }
    
    /**
     * Always offers three pages whatever the flags say, so a disabled service still has a page
     * that no tab leads to.
     */
    public final class HistoryPagerAdapter extends FragmentPagerAdapterBase<Fragment> {
    
        public HistoryPagerAdapter(FragmentManager mFragmentManager) {
            super(mFragmentManager);
            Intrinsics.checkNotNullParameter(HistoryListFragment.this, "this$0");
            Intrinsics.checkNotNullParameter(mFragmentManager, "mFragmentManager");
        }
    
        @Override
        public Fragment createFragment(int position) {
            // These positions match the hard-coded page indices in the click handlers: 0 for
            // receipts, 1 for delivery, and any other value (in practice 2) for intercity.
            switch (position) {
            case 0:
                return new ReceiptHistoryFragment();
            case 1:
                return new DeliveryFragment();
            default:
                return new IntercityHistoryFragment();
            }
        }
    
        @Override
        public int getCount() {
            return 3;
        }
    
        /**
         * Titles are empty because setupTabs sets the labels directly on the tabs.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
