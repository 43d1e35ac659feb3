/*
 * Shows a three-page pager under a tab strip, adding a tab only for each service kind the
 * presenter reports as enabled, and puts a dot on a tab when the presenter's Book list holds a
 * matching entry. onViewCreated copies five enable flags from the presenter and then calls
 * setupTabs, which builds the pager and tabs, keeps each tab's dot ImageView in a field and
 * finally runs updateDotVisibility. Later bus events refresh the dots: BookUpdateEvent recomputes
 * them from the list, and DotEvent sets one dot directly by page index. Each tab is tied to a
 * fixed pager page (0, 1 or 2) through its click listener, not through its position in the strip.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.ralvalix.pegasus.ui.book.history.HistoryActivityActivity;
import com.mivitra.ashevilletaxi.R;
import com.squareup.otto.Subscribe;

import dagger.Lazy;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Every use of getPresenter() is null-checked, so the presenter must be set before onViewCreated
 * and setupTabs run.
 */
public final class BookListFragment extends BaseFragment<HomeViewModel> {

    @Inject public BookListFragment() { }

    /**
     * Dagger's Lazy postpones building the IntercityListFragment until get() is first called.
     */
    @Inject public Lazy<IntercityListFragment> lazyFragment;

    /**
     * Assigned in onCreateOptionsMenu and stays null until the menu has been created.
     */
    public MenuItem historyMenuItem;

    /**
     * Taken from each tab's custom view in setupTabs; a dot stays null when its tab is not added,
     * so every show or hide call checks for null first.
     */
    public ImageView transportDot;
    public ImageView deliveryDot;
    public ImageView intercityDot;

    /**
     * Copied from the presenter once in onViewCreated; setupTabs uses them to choose which tabs to
     * add and which page to open first. The delivery tab is added when any one of deliveryEnabled,
     * courierEnabled or rideshareEnabled is true.
     */
    public  boolean deliveryEnabled;
    public  boolean intercityEnabled;
    public  boolean transportEnabled;
    public  boolean rideshareEnabled;
    public  boolean courierEnabled;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(menu, "menu");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        inflater.inflate(R.menu.action_history, menu);
        this.historyMenuItem = menu.findItem(R.id.actionHistory);
        if (historyMenuItem != null) {
            historyMenuItem.setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == R.id.actionHistory) {
            startActivity(new Intent(getActivity(), HistoryActivityActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        // The flags must be read before setupTabs runs, because setupTabs picks the tabs from
        // them.
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        HomeViewModel presenter = getPresenter();
        kotlin.jvm.internal.Intrinsics.checkNotNull(presenter);
        // Each flag comes from a differently named presenter check: transportEnabled from
        // isFeatureEnabled, intercityEnabled from isIntercityEnabled, deliveryEnabled from
        // isVoucherEnabled, rideshareEnabled from isInsuranceEnabled and courierEnabled from
        // isMartEnabled.
        this.transportEnabled = presenter.isFeatureEnabled();

        HomeViewModel presenter2 = getPresenter();
        kotlin.jvm.internal.Intrinsics.checkNotNull(presenter2);
        this.intercityEnabled = presenter2.isIntercityEnabled();

        HomeViewModel presenter3 = getPresenter();
        kotlin.jvm.internal.Intrinsics.checkNotNull(presenter3);
        this.deliveryEnabled = presenter3.isVoucherEnabled();

        HomeViewModel presenter4 = getPresenter();
        kotlin.jvm.internal.Intrinsics.checkNotNull(presenter4);
        this.rideshareEnabled = presenter4.isInsuranceEnabled();

        HomeViewModel presenter5 = getPresenter();
        kotlin.jvm.internal.Intrinsics.checkNotNull(presenter5);
        this.courierEnabled = presenter5.isMartEnabled();

        setupTabs();
    }

    /**
     * Scans the presenter's getZonesPage() list once per kind. A dot shows when at least one Book
     * answers true to isDelivery, isIntercity or isTransport. For example, a list with one
     * intercity Book and one transport Book shows the intercity and transport dots and hides the
     * delivery dot. The method then posts a BookRefreshEvent that says whether the list has any
     * entries.
     */
    public final void updateDotVisibility() {
        HomeViewModel presenter = getPresenter();
        kotlin.jvm.internal.Intrinsics.checkNotNull(presenter);
        List<Book> list = presenter.getZonesPage();
        final boolean needShowDeliveryDot;
        final boolean needShowIntercityDot;
        final boolean needShowTransportDot;

        boolean z = false;
        // An empty list goes straight to false without iterating; the same shortcut is repeated
        // for each of the three kinds.
        if (list instanceof Collection && list.isEmpty()) {
            needShowDeliveryDot = false;
        } else {
            boolean found = false;
            Iterator<Book> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isDelivery()) {
                    found = true;
                    break;
                }
            }

            needShowDeliveryDot = found;
        }

        if (list instanceof Collection && list.isEmpty()) {
            needShowIntercityDot = false;
        } else {
            boolean found = false;
            Iterator<Book> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isIntercity()) {
                    found = true;
                    break;
                }
            }

            needShowIntercityDot = found;
        }

        if (list instanceof Collection && list.isEmpty()) {
            needShowTransportDot = false;
        } else {
            boolean found = false;
            Iterator<Book> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isTransport()) {
                    found = true;
                    break;
                }
            }

            needShowTransportDot = found;
        }

        // A dot whose tab was never created is null and is left alone.
        if (needShowDeliveryDot) {
            ImageView deliveryDot = this.deliveryDot;
            if (deliveryDot != null) {
                UtilsKt.showView(deliveryDot);
            }
        } else {
            ImageView deliveryDot = this.deliveryDot;
            if (deliveryDot != null) {
                UtilsKt.hideView(deliveryDot);
            }
        }

        if (needShowIntercityDot) {
            ImageView intercityDot = this.intercityDot;
            if (intercityDot != null) {
                UtilsKt.showView(intercityDot);
            }
        } else {
            ImageView intercityDot = this.intercityDot;
            if (intercityDot != null) {
                UtilsKt.hideView(intercityDot);
            }
        }

        if (needShowTransportDot) {
            ImageView transportDot = this.transportDot;
            if (transportDot != null) {
                UtilsKt.showView(transportDot);
            }
        } else {
            ImageView transportDot = this.transportDot;
            if (transportDot != null) {
                UtilsKt.hideView(transportDot);
            }
        }

        // z becomes true for a null or empty list, so the event carries true only when at least
        // one Book exists; a two-item list posts BookRefreshEvent(true).
        if (list == null || list.isEmpty()) {
            z = true;
        }

        BookRefreshEvent event = new BookRefreshEvent(!z);
        getBus().post(event);
    }

    @SuppressLint("CutPasteId")
    public final void setupTabs() {
        final androidx.fragment.app.FragmentManager childFragmentManager = getChildFragmentManager();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        final BookPagerAdapter mAdapter = new BookPagerAdapter(childFragmentManager);
        View rootView = getView();
        com.mivitra.lib.ui.ViewPager pager1 = (com.mivitra.lib.ui.ViewPager) (rootView == null ? null : rootView.findViewById(ViewIds.pager));
        kotlin.jvm.internal.Intrinsics.checkNotNull(pager1);
        pager1.setOffscreenPageLimit(3);
        rootView = getView();
        com.mivitra.lib.ui.ViewPager pager = (com.mivitra.lib.ui.ViewPager) (rootView == null ? null : rootView.findViewById(ViewIds.pager));
        kotlin.jvm.internal.Intrinsics.checkNotNull(pager);
        pager.setAdapter(mAdapter);
        rootView = getView();
        com.mivitra.lib.ui.ViewPager pager2 = (com.mivitra.lib.ui.ViewPager) (rootView == null ? null : rootView.findViewById(ViewIds.pager));
        kotlin.jvm.internal.Intrinsics.checkNotNull(pager2);
        pager2.setAllowSwipe(false);
        rootView = getView();
        com.mivitra.lib.ui.ViewPager pager3 = (com.mivitra.lib.ui.ViewPager) (rootView == null ? null : rootView.findViewById(ViewIds.pager));
        kotlin.jvm.internal.Intrinsics.checkNotNull(pager3);
        pager3.setCurrentItem(0);
        LayoutInflater layoutInflater;
        View view;
        // Transport tab, bound to page 0. Its title is the presenter's
        // getServiceName("transport"), or the book_city string when that returns null.
        if (transportEnabled) {
            HomeViewModel presenter = getPresenter();
            kotlin.jvm.internal.Intrinsics.checkNotNull(presenter);
            String titleTransport = presenter.getServiceName("transport");
            if (titleTransport == null) {
                String string = getString(R.string.book_city);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.book_city)");
                titleTransport = string;
            }
            rootView = getView();
            final TabLayout.Tab tab = ((TabLayout) (rootView == null ? null : rootView.findViewById(ViewIds.tabLayout)))
                    .newTab()
                    .setText(titleTransport);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tab, "tabLayout.newTab().setText(titleTransport)");
            // The tab view is inflated with the TabLayout as parent only to get layout params, and
            // it is not attached (false); setCustomView attaches it later.
            layoutInflater = getLayoutInflater(); 
            rootView = getView();
            view = layoutInflater.inflate(
                    R.layout.tab_services_type_item,
                    (ViewGroup) (rootView == null ? null : rootView.findViewById(ViewIds.tabLayout)),
                    false
            );

            View view2 = view;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view2, "view");
            // Clicking the tab view moves the pager to page 0 and selects this tab; the final tab
            // variable lets the listener reach the tab it belongs to.
            UtilsKt.setClickTrackingListener(view2, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                    View fragmentView = getView();
                    ((com.mivitra.lib.ui.ViewPager) (fragmentView == null ? null : fragmentView.findViewById(ViewIds.pager))).setCurrentItem(0);
                    tab.select();
                    return Unit.INSTANCE;
                }
            });
            // The dot starts hidden and waits for updateDotVisibility to decide its state.
            ImageView imageView = (ImageView) view.findViewById(R.id.imv_dot);
            transportDot = imageView;
            if (transportDot != null) {
                UtilsKt.hideView(transportDot);
            }
            tab.setCustomView(view2);
            rootView = getView();
            ((TabLayout) (rootView == null ? null : rootView.findViewById(ViewIds.tabLayout))).addTab(tab);
        }

        // Delivery tab, bound to page 1; its title is always the book_delivery string.
        if (deliveryEnabled || courierEnabled || rideshareEnabled) {
            rootView = getView();
            final TabLayout.Tab tab = ((TabLayout) (rootView == null ? null : rootView.findViewById(
                    ViewIds.tabLayout))).newTab().setText(getString(R.string.book_delivery));
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tab, "tabLayout.newTab().setText(getString(R.string.book_delivery))");
            layoutInflater = getLayoutInflater();
            rootView = getView();
            view = layoutInflater.inflate(
                    R.layout.tab_services_type_item,
                    (ViewGroup) (rootView == null ? null : rootView.findViewById(ViewIds.tabLayout)),
                    false
            );
            View view3 = view;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view3, "view");
            UtilsKt.setClickTrackingListener(view3, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                    View fragmentView = getView();
                    ((com.mivitra.lib.ui.ViewPager) (fragmentView == null ? null : fragmentView.findViewById(ViewIds.pager))).setCurrentItem(1);
                    tab.select();
                    return Unit.INSTANCE;
                }
            });
            ImageView imageView = (ImageView) view.findViewById(R.id.imv_dot);
            deliveryDot = imageView;
            if (deliveryDot != null) {
                UtilsKt.hideView(deliveryDot);
            }
            tab.setCustomView(view3);
            rootView = getView();
            ((TabLayout) (rootView == null ? null : rootView.findViewById(ViewIds.tabLayout))).addTab(tab);
        }

        // Intercity tab, bound to page 2. When the delivery tab is absent, this tab sits second in
        // the strip but its listener still targets pager page 2, so a tab's position and its page
        // index can differ.
        if (intercityEnabled) {
            HomeViewModel presenter2 = getPresenter();
            kotlin.jvm.internal.Intrinsics.checkNotNull(presenter2);
            String titleIntercity = presenter2.getServiceName("intercity");
            if (titleIntercity == null) {
                String string2 = getString(R.string.book_intercity);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.book_intercity)");
                titleIntercity = string2;
            }
            rootView = getView();
            final TabLayout.Tab tab = ((TabLayout) (rootView == null ? null : rootView.findViewById(ViewIds.tabLayout)))
                    .newTab()
                    .setText(titleIntercity);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tab, "tabLayout.newTab().setText(titleIntercity)");
            layoutInflater = getLayoutInflater();
            rootView = getView();
            view = layoutInflater.inflate(R.layout.tab_services_type_item, (ViewGroup) (rootView == null ? null : rootView.findViewById(ViewIds.tabLayout)), false);

            View view4 = view;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view4, "view");
            UtilsKt.setClickTrackingListener(view4, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                    View fragmentView = getView();
                    ((com.mivitra.lib.ui.ViewPager) (fragmentView == null ? null : fragmentView.findViewById(ViewIds.pager))).setCurrentItem(2);
                    tab.select();
                    return Unit.INSTANCE;
                }
            });
            ImageView imageView = (ImageView) view.findViewById(R.id.imv_dot);
            intercityDot = imageView;
            if (intercityDot != null) {
                UtilsKt.hideView(intercityDot);
            }
            tab.setCustomView(view4);
            rootView = getView();
            ((TabLayout) (rootView == null ? null : rootView.findViewById(ViewIds.tabLayout))).addTab(tab);
        }

        // Runs only after every dot field that will exist has been assigned.
        updateDotVisibility();

        // Opens the first enabled kind in the order transport, delivery, intercity. When no flag
        // is set, the pager stays on page 0 as set earlier.
        if (transportEnabled) {
            rootView = getView();
            ((com.mivitra.lib.ui.ViewPager) (rootView == null ? null : rootView.findViewById(ViewIds.pager))).setCurrentItem(0);
        } else if (deliveryEnabled || courierEnabled || rideshareEnabled) {
            rootView = getView();
            ((com.mivitra.lib.ui.ViewPager) (rootView == null ? null : rootView.findViewById(ViewIds.pager))).setCurrentItem(1);
        } else if (intercityEnabled) {
            rootView = getView();
            ((com.mivitra.lib.ui.ViewPager) (rootView == null ? null : rootView.findViewById(ViewIds.pager))).setCurrentItem(2);
        }
    }

    @Subscribe
    public final void onUpdateEvent(BookUpdateEvent event) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "event");
        updateDotVisibility();
    }

    @Subscribe
    public final void onDotEvent(DotEvent model) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(model, "model");
        Integer tab = model.getTab();
        if (tab != null && tab == 0) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(model.getVisible(), Boolean.TRUE)) {
                if (this.transportDot != null) {
                    UtilsKt.showView(this.transportDot);
                }
            } else if (this.transportDot != null) {
                UtilsKt.hideView(this.transportDot);
            }
        } else if (tab != null && tab == 1) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(model.getVisible(), Boolean.TRUE)) {
                if (this.deliveryDot != null) {
                    UtilsKt.showView(this.deliveryDot);
                }
            } else if (this.deliveryDot != null) {
                UtilsKt.hideView(this.deliveryDot);
            }
        } else if (tab != null && tab == 2) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(model.getVisible(), Boolean.TRUE)) {
                if (this.intercityDot != null) {
                    UtilsKt.showView(this.intercityDot);
                }
            } else if (this.intercityDot != null) {
                UtilsKt.hideView(this.intercityDot);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_list_frag;
    }

    /**
     * Always reports three pages and builds a new fragment for each position requested. Page
     * titles are empty; the tab text is set in setupTabs instead.
     */
    public final class BookPagerAdapter extends FragmentPagerAdapterBase<Fragment> {
        public BookPagerAdapter(FragmentManager mFragmentManager) {
            super(mFragmentManager);
        }

        @Override
        public Fragment createFragment(int position) {
            // Position 0 gives MyBookingNowFragment, 1 gives DeliveryHistoryFragment, and 2 or any
            // other value gives IntercityListFragment.
            if (position != 0) {
                return position != 1 ?
                        new IntercityListFragment() : new DeliveryHistoryFragment();
            } else {
                return new MyBookingNowFragment();
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
