/*
 * Shows the presenter's card list in a ListView and keeps the user's selection in a
 * PaymentMethodAdapter. onViewCreated builds the adapter from a filtered copy of getVehicleList,
 * restores the current payment card and the selected position, and wires row taps to the adapter.
 * onCardAction, refreshCards and getSelectedCard then work on that adapter, so they must not run
 * before onViewCreated. Each rebuild applies removeCorporate with the current includeAll to a
 * fresh copy of the presenter's list.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class CardListFragment extends BaseFragment<HomeViewModel> {
    /**
     * Assigned only in onViewCreated; every read checks for null and throws Kotlin's
     * uninitialized-property exception before that.
     */
    public PaymentMethodAdapter adapter;
    /**
     * Passed to removeCorporate on every rebuild, so a change takes effect at the next
     * onViewCreated, refreshCards or action -1.
     */
    public boolean includeAll;

    @Inject
    public CardListFragment() {
    }

    /**
     * Dispatches on creditCard.getAction(): -1 rebuilds the whole list like refreshCards, 0 puts
     * the card at the top of the adapter, 3 hands the card to the presenter, and any other value
     * does nothing.
     */
    public final void onCardAction(CreditCard creditCard) {
        Intrinsics.checkNotNullParameter(creditCard, "creditCard");
        int action = creditCard.getAction();
        if (action == -1) {
            CreditCard.CardFilter cardFilter = CreditCard.Companion;
            boolean z = this.includeAll;
            HomeViewModel homeViewModel = getPresenter();
            Intrinsics.checkNotNull(homeViewModel);
            List<CreditCard> vehicleList = homeViewModel.getVehicleList();
            // Copying keeps removeCorporate from changing the presenter's own list.
            ArrayList arrayList = new ArrayList(vehicleList);
            cardFilter.removeCorporate(z, arrayList);
            PaymentMethodAdapter cardPaymentAdapter = this.adapter;
            if (cardPaymentAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            cardPaymentAdapter.clear();
            PaymentMethodAdapter cardPaymentAdapter2 = this.adapter;
            if (cardPaymentAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            cardPaymentAdapter2.addAll(arrayList);
            PaymentMethodAdapter cardPaymentAdapter3 = this.adapter;
            if (cardPaymentAdapter3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            cardPaymentAdapter3.notifyDataSetChanged();
        } else if (action != 0) {
            if (action == 3) {
                HomeViewModel homeViewModel2 = getPresenter();
                Intrinsics.checkNotNull(homeViewModel2);
                homeViewModel2.setCreditCard(creditCard);
            }
        } else {
            PaymentMethodAdapter cardPaymentAdapter4 = this.adapter;
            if (cardPaymentAdapter4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            // Inserted at index 0 without re-running removeCorporate, so the new card shows first
            // whatever includeAll is.
            cardPaymentAdapter4.insert(creditCard, 0);
            PaymentMethodAdapter cardPaymentAdapter5 = this.adapter;
            if (cardPaymentAdapter5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            cardPaymentAdapter5.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        int i;
        super.onViewCreated(view, bundle);
        CreditCard.CardFilter cardFilter = CreditCard.Companion;
        boolean z = this.includeAll;
        HomeViewModel homeViewModel = getPresenter();
        Intrinsics.checkNotNull(homeViewModel);
        List<CreditCard> vehicleList = homeViewModel.getVehicleList();
        ArrayList arrayList = new ArrayList(vehicleList);
        cardFilter.removeCorporate(z, arrayList);
        HomeViewModel homeViewModel2 = getPresenter();
        Intrinsics.checkNotNull(homeViewModel2);
        CreditCard paymentCard = (CreditCard) homeViewModel2.getBookingState().getCreditCardLive().getValue();
        if (paymentCard != null) {
            // Swaps in the live payment-card instance at the same index: [A, B, C] with a payment
            // card equal to B becomes [A, B', C]. A card not in the list is not added.
            int indexOf = arrayList.indexOf(paymentCard);
            if (indexOf != -1) {
                arrayList.remove(indexOf);
                arrayList.add(indexOf, paymentCard);
            }
        }
        HomeViewModel homeViewModel3 = getPresenter();
        Intrinsics.checkNotNull(homeViewModel3);
        CreditCard primaryVehicle = homeViewModel3.getPrimaryVehicle();
        // The selection is the primary vehicle's index, which is -1 when it is not in the filtered
        // list, and 0 when there is no primary vehicle.
        if (primaryVehicle != null) {
            i = arrayList.indexOf(primaryVehicle);
        } else {
            i = 0;
        }
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        HomeViewModel homeViewModel4 = getPresenter();
        Intrinsics.checkNotNull(homeViewModel4);
        // A new adapter replaces any earlier one each time the view is created.
        PaymentMethodAdapter cardPaymentAdapter = new PaymentMethodAdapter(requireActivity, homeViewModel4.hasCustomWallet());
        this.adapter = cardPaymentAdapter;
        if (cardPaymentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        cardPaymentAdapter.clear();
        PaymentMethodAdapter cardPaymentAdapter2 = this.adapter;
        if (cardPaymentAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        cardPaymentAdapter2.addAll(arrayList);
        PaymentMethodAdapter cardPaymentAdapter3 = this.adapter;
        if (cardPaymentAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Positions refer to the filtered list, which is the same list the adapter just received.
        cardPaymentAdapter3.setSelectedPosition(i);
        PaymentMethodAdapter cardPaymentAdapter4 = this.adapter;
        if (cardPaymentAdapter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // The amount comes from getSelectedItem and is null when the booking state has no card
        // list.
        cardPaymentAdapter4.setAmount(getSelectedItem());
        View view2 = getView();
        // The ListView is used without a null check, so the layout must contain lvCards and
        // getView must be non-null here.
        ListView listView = (ListView) (view2 == null ? null : view2.findViewById(ViewIds.lvCards));
        PaymentMethodAdapter cardPaymentAdapter5 = this.adapter;
        if (cardPaymentAdapter5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        listView.setAdapter(cardPaymentAdapter5);
        View view3 = getView();
        ListView listView2 = (ListView) (view3 == null ? null : view3.findViewById(ViewIds.lvCards));
        // A tap moves the adapter's selection to the tapped row and calls dismissRetry, just as
        // the end of this method does once.
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                PaymentMethodAdapter cardPaymentAdapter6 = CardListFragment.access$getAdapter$p(CardListFragment.this);
                if (cardPaymentAdapter6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                cardPaymentAdapter6.setSelectedPosition(position);
                HomeViewModel homeViewModel6 = CardListFragment.this.getPresenter();
                Intrinsics.checkNotNull(homeViewModel6);
                homeViewModel6.dismissRetry();
            }
        });
        HomeViewModel homeViewModel5 = getPresenter();
        Intrinsics.checkNotNull(homeViewModel5);
        homeViewModel5.dismissRetry();
    }

    /**
     * Returns the wallet price for the presenter's currency from the booking state's card list, or
     * null when there is no card list yet.
     */
    public final Price getSelectedItem() {
        Price price;
        HomeViewModel homeViewModel = getPresenter();
        Intrinsics.checkNotNull(homeViewModel);
        TripViewModel bookingState = homeViewModel.getBookingState();
        CardListResponse cardList = bookingState.getCardList();
        if (cardList == null) {
            price = null;
        } else {
            HomeViewModel homeViewModel2 = getPresenter();
            Intrinsics.checkNotNull(homeViewModel2);
            price = WalletKt.findWallet(cardList, homeViewModel2.getCurrencyCode());
        }
        return price;
    }

    @Override
    public int getLayoutId() {
        return com.mivitra.ashevilletaxi.R.layout.payment_item_frag;
    }

    /**
     * Reads the selection from the adapter, so it throws before onViewCreated has created one.
     */
    public final CreditCard getSelectedCard() {
        PaymentMethodAdapter cardPaymentAdapter = this.adapter;
        if (cardPaymentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        return cardPaymentAdapter.getSelectedCard();
    }

    /**
     * Same rebuild as action -1 in onCardAction: a fresh filtered copy replaces the adapter
     * contents. setSelectedPosition is not called again here.
     */
    public final void refreshCards() {
        CreditCard.CardFilter cardFilter = CreditCard.Companion;
        boolean z = this.includeAll;
        HomeViewModel homeViewModel = getPresenter();
        Intrinsics.checkNotNull(homeViewModel);
        List<CreditCard> vehicleList = homeViewModel.getVehicleList();
        ArrayList arrayList = new ArrayList(vehicleList);
        cardFilter.removeCorporate(z, arrayList);
        PaymentMethodAdapter cardPaymentAdapter = this.adapter;
        if (cardPaymentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        cardPaymentAdapter.clear();
        PaymentMethodAdapter cardPaymentAdapter2 = this.adapter;
        if (cardPaymentAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        cardPaymentAdapter2.addAll(arrayList);
        PaymentMethodAdapter cardPaymentAdapter3 = this.adapter;
        if (cardPaymentAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        cardPaymentAdapter3.notifyDataSetChanged();
    }

    /**
     * Only stores the flag; call refreshCards afterwards for the visible list to reflect it.
     */
    public final void setIncludeAll(boolean z) {
        this.includeAll = z;
    }

    /**
     * Lets the click listener read adapter; returns null before onViewCreated, which the listener
     * turns into the uninitialized-property exception.
     */
    public static final PaymentMethodAdapter access$getAdapter$p(CardListFragment cardListFragment) {
        return cardListFragment.adapter;
    }
}
