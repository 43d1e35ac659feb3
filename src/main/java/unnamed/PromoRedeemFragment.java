/*
 * Shows the user's available points and a list of promos to redeem with them, and lets the user
 * pick one and redeem it. After the view is created, the list and adapter are set up, then the
 * account info is observed. Each account update stores the balance, shows it, and observes the
 * promo list built against that balance. Tapping a row selects it and enables the redeem button,
 * which sends the selection to the view model's redeem check. A non-null result lowers the local
 * balance, refreshes the display and list, and is handed to resultListener if one is set.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import javax.inject.Inject;

public final class PromoRedeemFragment extends BaseFragment<PromoRedeemViewModel> implements RecyclerItemTouchListener.OnItemClickListener {
    /**
     * Created in setupPromoList and read null-safely elsewhere. It holds the current row selection
     * used by the redeem button.
     */
    public PromoListAdapter adapter;
    /**
     * Balance set from the account response, then reduced locally after each successful redeem.
     */
    public long points;
    // Receives the redeemed promo; set by the screen that opens this fragment.
    public ResultCallback<PromoResponse> resultListener;

    @Override
    public int getLayoutId() {
        return com.mivitra.ashevilletaxi.R.layout.promo_redeem_frag;
    }

    @Inject
    public PromoRedeemFragment() {
    }

    public ResultCallback<PromoResponse> getResultListener() {
        return resultListener;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // List setup runs before observing so the adapter exists when data arrives. The observers
        // skip adapter updates if it is null.
        setupPromoList();
        observeAccount();
        View view2 = getView();
        View view3 = null;
        ((Button) (view2 == null ? null : view2.findViewById(ViewIds.btn_redeem))).setEnabled(false);
        View view4 = getView();
        if (view4 != null) {
            view3 = view4.findViewById(ViewIds.btn_redeem);
        }
        // Throws if the layout has no btn_redeem view.
        Intrinsics.checkNotNullExpressionValue(view3, "btn_redeem");
        // Reads the adapter's selection at click time rather than at setup. It passes the
        // selection, possibly null, to redeemPromo, which ignores null.
        final class RedeemClickListener extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                PromoListAdapter promoListAdapter = PromoRedeemFragment.this.adapter;
                PointsRedeemResponse.PointItem selectedItem = promoListAdapter == null ? null : promoListAdapter.getSelectedItem();
                PromoRedeemFragment.this.redeemPromo(selectedItem);
            }

            public RedeemClickListener() {
                super(1);
            }
        }
        UtilsKt.setClickTrackingListener(view3, new RedeemClickListener());
    }

    public final void setupPromoList() {
        FragmentActivity activity = requireActivity();
        // Orientation 1 is vertical, and the layout is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, 1, false);
        this.adapter = new PromoListAdapter();
        View view = getView();
        // The cast assumes the view exists, which holds when this runs from onViewCreated.
        RecyclerView recyclerView = (RecyclerView) (view == null ? null : view.findViewById(ViewIds.rcv_promos));
        PromoListAdapter promoListAdapter = this.adapter;
        recyclerView.setAdapter(promoListAdapter == null ? null : promoListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        Context context = recyclerView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Intrinsics.checkNotNullExpressionValue(recyclerView, "this");
        // Row taps come back to this fragment through onItemClick.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, this, recyclerView));
    }

    public final void observeAccount() {
        PromoRedeemViewModel viewModel = getViewModel();
        // Throws if no view model has been set on the base fragment yet.
        Intrinsics.checkNotNull(viewModel);
        // Observing with the view lifecycle owner stops callbacks once the fragment's view is
        // destroyed.
        viewModel.getPointInfo().observe(getViewLifecycleOwner(), new Observer<PointInfo>() {
            @Override
            public final void onChanged(PointInfo accountResponse) {
                PromoRedeemFragment.this.handleAccountResponse(accountResponse);
            }
        });
    }

    public final void handleAccountResponse(PointInfo accountResponse) {
        PointInfo.Points points2;
        // A null response, res, points or available each collapse to a balance of 0. For example,
        // a null points.available shows 0, and promos are listed against 0.
        PointInfo.Res res = accountResponse == null ? null : accountResponse.res;
        if (res == null) {
            points2 = null;
        } else {
            points2 = res.points;
        }
        long availablePoints = 0;
        if (points2 != null) {
            Long available = points2.available;
            if (available != null) {
                availablePoints = available.longValue();
            }
        }
        // The balance is stored before observePromos so later redeems subtract from the fresh
        // value.
        this.points = availablePoints;
        showPoints(availablePoints);
        observePromos(this.points);
    }

    public final void observePromos(final long availablePoints) {
        PromoRedeemViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        // availablePoints is captured when the observer is registered, not read from the field on
        // each change.
        viewModel.getPointList().observe(getViewLifecycleOwner(), new Observer<PointsRedeemResponse>() {
            @Override
            public final void onChanged(PointsRedeemResponse pointListResponse) {
                ArrayList<PointsRedeemResponse.PointItem> items;
                PromoListAdapter promoAdapter = PromoRedeemFragment.this.adapter;
                // A null response passes null items to the adapter.
                if (pointListResponse == null) {
                    items = null;
                } else {
                    Context requireContext = PromoRedeemFragment.this.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                    // The balance is narrowed to int for listItems.
                    items = pointListResponse.listItems(requireContext, (int) availablePoints);
                }
                if (promoAdapter != null) {
                    promoAdapter.setItems(items);
                }
                RecyclerView.Adapter<?> recyclerAdapter = PromoRedeemFragment.this.adapter;
                if (recyclerAdapter != null) {
                    // The whole list is redrawn after every item replacement.
                    recyclerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public final void showPoints(long availablePoints) {
        View view = getView();
        ((TextView) (view == null ? null : view.findViewById(ViewIds.tv_point))).setText(HtmlFormatter.fromHtml(getString(com.mivitra.ashevilletaxi.R.string.points_available_to_use, String.valueOf(availablePoints)), 63));
    }

    public final void updateRedeemButton() {
        PromoListAdapter promoListAdapter = this.adapter;
        boolean enabled = false;
        // A null adapter counts as no selection, leaving the button disabled.
        PointsRedeemResponse.PointItem selectedItem = promoListAdapter == null ? null : promoListAdapter.getSelectedItem();
        View view = getView();
        View findViewById = view == null ? null : view.findViewById(ViewIds.btn_redeem);
        if (selectedItem != null) {
            enabled = true;
        }
        findViewById.setEnabled(enabled);
    }

    public final void redeemPromo(final PointsRedeemResponse.PointItem promoItem) {
        // Does nothing for a null item or one whose id is null or empty.
        if (promoItem != null) {
            CharSequence code = promoItem.getId();
            if (code != null && code.length() != 0) {
                PromoRedeemViewModel viewModel = getViewModel();
                Intrinsics.checkNotNull(viewModel);
                viewModel.checkRedeem(promoItem.getId()).observe(getViewLifecycleOwner(), new Observer<PromoResponse>() {
                    @Override
                    public final void onChanged(PromoResponse promoResponse) {
                        // A null result leaves the balance, display and list unchanged.
                        if (promoResponse != null) {
                            // The balance is adjusted locally. For example, 500 points minus a
                            // 200-point promo gives 300, which is shown and used to rebuild the
                            // list.
                            PromoRedeemFragment.this.points = PromoRedeemFragment.this.points - promoItem.getPoint();
                            PromoRedeemFragment.this.showPoints(PromoRedeemFragment.this.points);
                            PromoRedeemFragment.this.observePromos(PromoRedeemFragment.this.points);
                            // Before the response reaches the listener, it gets return code 1, the
                            // "use" action on its promo, and the updated balance.
                            promoResponse.setReturnCode(1);
                            CityInfo promo = promoResponse.getResponse();
                            if (promo != null) {
                                promo.setAction("use");
                            }
                            promoResponse.setPoint(PromoRedeemFragment.this.points);
                            // The points screen sets no listener: there the redeemed promo is only saved.
                            if (PromoRedeemFragment.this.getResultListener() != null) PromoRedeemFragment.this.getResultListener().onResult(promoResponse);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Position -1 means the touch matched no row, so it is ignored.
        if (position != -1) {
            PromoListAdapter promoListAdapter = this.adapter;
            if (promoListAdapter != null) {
                promoListAdapter.setSelectedPosition(position);
            }
            // The button state is refreshed after every selection change.
            updateRedeemButton();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
