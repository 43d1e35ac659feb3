/*
 * Drives the wallet part of a payment tab: the balance, the wallet name, the default payment
 * method row and a currency picker in the options menu. loadPaxWallet observes wallet data from
 * the view model and passes each non-null result to updatePaymentMethod. updatePaymentMethod
 * stores the payment info, uses the route settings to decide whether wallet features are enabled,
 * and fills or hides the views. Currency picks from the menu dialog, top-up events from the event
 * bus and refresh requests all lead back to loadPaxWallet. updateDefaultMethod redraws the default
 * card row on view creation and whenever cards change.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalix.pegasus.ui.payment_method.CardActivity;
import com.ralvalix.pegasus.ui.wallet.topup.TopupActivity;
import com.ralvalix.pegasus.ui.wallet.transaction_history.TransactionHistoryActivity;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.CustomLayoutManager;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentTabFragment extends BaseFragment<HomeViewModel> {
    /**
     * Set when the options menu is inflated and null before that, so every use checks it first.
     */
    public MenuItem currencyMenuItem;
    /**
     * Filled in onViewCreated; while it is null, updateCurrencyMenu does nothing.
     */
    public List<CurrencyItem> currencies;
    /**
     * True until the first non-null wallet result arrives; that first result is applied without
     * posting WalletUpdatedEvent, and later results are broadcast.
     */
    public boolean firstLoad = true;
    /**
     * Holds the last wallet payment info received; it is passed to TopupActivity, and
     * updateCurrencyMenu checks it to decide whether a first load is still needed.
     */
    public PaymentMethodInfo paymentMethod;
    /**
     * True when the route settings allow paying through credit or through the wallet; read when
     * transaction history is opened.
     */
    public boolean walletEnabled;
    /**
     * Set by requestRefresh and consumed once in updatePaymentMethod, which opens top-up after
     * fresh data arrives if the wallet is enabled.
     */
    public boolean openTopupPending;

    @Inject
    public PaymentTabFragment() {
        //no-op
    }

    /**
     * Each call starts a new observation tied to the view lifecycle, so it stops when the view is
     * destroyed. requestedCurrency may be null, as the refresh and top-up paths pass. Null
     * emissions are ignored and leave firstLoad unchanged.
     */
    public final void loadPaxWallet(String requestedCurrency) {
        getViewModel().walletInfoLive(false, requestedCurrency).observe(getViewLifecycleOwner(), new Observer<WalletInfo>() {
            @Override
            public void onChanged(WalletInfo response) {
                if (response != null) {
                    updatePaymentMethod(response.getResponse());
                    if (!firstLoad) {
                        getEventBus().post(new WalletUpdatedEvent(response));
                    }

                    firstLoad = false;
                }
            }
        });
    }

    /**
     * The flag has to be set before the load because updatePaymentMethod reads it when the
     * response comes in. For example, requestRefresh(true) with the wallet enabled opens
     * TopupActivity once and then clears the flag.
     */
    public final void requestRefresh(boolean openTopup) {
        this.openTopupPending = openTopup;
        loadPaxWallet(null);
    }

    public final void updatePaymentMethod(PaymentMethodInfo response) {
        // A null payment info leaves the stored state and all views as they were.
        if (response == null) return;

        this.paymentMethod = response;

        // Without route settings the top-up controls are hidden and the wallet is marked disabled,
        // as in the final else branch.
        final WalletDetails walletDetails = getViewModel().getRouteSettings();

        if (walletDetails != null) {
            final Boolean viaCredit = walletDetails.getViaCredit();
            final Boolean viaWallet = walletDetails.getViaWallet();
            // A null route setting is treated as false.
            final boolean walletEnabled = Boolean.TRUE.equals(viaCredit) || Boolean.TRUE.equals(viaWallet);
            if (walletEnabled) {
                // The flag is cleared before the activity starts, so later wallet updates do not
                // open top-up again.
                if (this.openTopupPending) {
                    this.openTopupPending = false;
                    startActivity(TopupActivity.Companion.newIntent(requireActivity(), response, null));
                }
            } else {
                //hide wallet
                UtilsKt.hideView(getView() == null ? null : getView().findViewById(ViewIds.viewTopup));
                UtilsKt.hideView(getView() == null ? null : getView().findViewById(ViewIds.tvTopUp));
            }
            // The field is written after the top-up check; the transaction history click reads
            // this value.
            this.walletEnabled = walletEnabled;

            //show wallet balance
            final Price paxWallet = response.getPaxWallet();
            // With no balance, the wallet name, currency symbol and amount views keep their
            // previous text. Otherwise the symbol comes from parsing the ISO code, and the amount
            // is formatted without a symbol, with a null ISO passed as an empty string.
            if (paxWallet == null) return;

            // A null or false customize flag falls back to the generic wallet label.
            if (Boolean.TRUE.equals(walletDetails.getCustomizeWallet())) {
                ((TextView) (getView() == null ? null : getView().findViewById(ViewIds.tvWalletName))).setText(walletDetails.getWalletName());
            } else {
                ((TextView) (getView() == null ? null : getView().findViewById(ViewIds.tvWalletName))).setText(getString(R.string.wallet));
            }

            ((TextView) (getView() == null ? null : getView().findViewById(ViewIds.tvCurrencySymbol))).setText(FormatUtils.INSTANCE.parseCurrency(paxWallet.getCurrencyISO()).getSymbol());
            ((TextView) (getView() == null ? null : getView().findViewById(ViewIds.tvAmount)))
                    .setText(FormatUtils.INSTANCE.formatCurrencyNoSymbol(paxWallet.getCurrencyISO() == null ? "" : paxWallet.getCurrencyISO(), paxWallet.getValue()));
        } else {
            //hide wallet
            UtilsKt.hideView(getView() == null ? null : getView().findViewById(ViewIds.viewTopup));
            UtilsKt.hideView(getView() == null ? null : getView().findViewById(ViewIds.tvTopUp));
            // The field is written directly here, so transaction history opens with the wallet
            // disabled.
            walletEnabled = false;
        }
    }

    public final void updateDefaultMethod() {
        // The card returned by findDefaultVehicle is preferred, with the first entry of the card
        // list as fallback. If both are missing, the row keeps its current icon and text.
        final CreditCard defaultCard = getViewModel().findDefaultVehicle(false);
        List<CreditCard> cardList = getViewModel().getCreditCards(false);
        CreditCard cardTest = cardList.isEmpty() ? null : cardList.get(0);

        if (defaultCard == null && cardTest == null) return;

        //show default card
        final CreditCard card = defaultCard == null ? cardTest : defaultCard;
        String type = card.getCardType();
        // A card type is required here: checkNotNull throws if it is null.
        Intrinsics.checkNotNull(type);
        Locale locale = Locale.US;
        // Lower-casing with Locale.US keeps matching against the fixed type keys independent of
        // the device locale; a Turkish locale, for example, would change how "I" is lower-cased.
        final String paymentType = type.toLowerCase(locale);

        // The icon depends on the lower-cased type and on whether the view model reports a custom
        // wallet.
        Drawable startDrawable = UtilsKt.getDrawableRes(requireActivity(),
                UtilsKt.getPaymentMethodIcon(paymentType, getViewModel().hasCustomWallet()));
        // getActivity is null when the fragment is detached, and in that case the row gets no
        // trailing arrow.
        Drawable endDrawable = getActivity() == null ? null : UtilsKt.getDrawableRes(getActivity(), R.drawable.ic_next_dark);

        final TextView view = getView() == null ? null : getView().findViewById(ViewIds.tvDefaultMethod);
        assert view != null;
        // The type icon goes on the left and the arrow on the right. The label then comes from the
        // type key, so "cash" shows the cash string. For any other key, card.getType() picks the
        // label: 0 shows the personal card string, 1 the corporate card string and 4 the fleet
        // card string, and any other value leaves the text empty.
        view.setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, endDrawable, null);

        ((TextView) (getView() == null ? null : getView().findViewById(ViewIds.tvDefaultMethod))).setText(
                paymentType.equals("prepaid") ? getString(R.string.corp_prepaid) :
                        paymentType.equals("tngewallet") ? getString(R.string.tng_paymentmethod) :
                                paymentType.equals("unionpay") ? getString(R.string.union_pay) :
                                        paymentType.equals("fleetcard") ? getString(R.string.fleet_card) :
                                                paymentType.equals("vipps") ? getString(R.string.vipps) :
                                                        paymentType.equals("paxwallet") ? getString(R.string.wallet) :
                                                                paymentType.equals("directbilling") ? getString(R.string.direct_invoicing) :
                                                                        paymentType.equals("cash") ? getString(R.string.cash) :
                                                                                (card.getType() == 0 ? getString(R.string.personal_card) :
                                                                                        card.getType() == 1 ? getString(R.string.corporate_card) :
                                                                                                card.getType() == 4 ? getString(R.string.fleet_card) : ""));
    }

    public final void updateCurrencyMenu() {
        // Nothing happens until onViewCreated has loaded the currency list.
        if (currencies == null) return;

        // If the trip note is non-empty it becomes the menu title, and the stored currency ISO is
        // left unchanged.
        CharSequence tripnote = getViewModel().getTripNote();
        // The list must not be empty because both branches read element 0. With several currencies
        // the menu item is shown; with exactly one, the item is hidden and that currency is
        // applied without asking.
        if (currencies.size() > 1) {
            if (currencyMenuItem != null) {
                currencyMenuItem.setVisible(true);
            }
            // no currency selected yet: fall back to the first one
            if (tripnote == null || tripnote.length() == 0) {
                // A null ISO code becomes an empty string before it reaches the view model or the
                // title.
                getViewModel().setCurrencyIso(currencies.get(0).getIso() == null ? "" : currencies.get(0).getIso());
                if (currencyMenuItem != null) {
                    currencyMenuItem.setTitle(currencies.get(0).getIso() == null ? "" : currencies.get(0).getIso());
                }
            } else {
                if (currencyMenuItem != null) {
                    currencyMenuItem.setTitle(tripnote);
                }
            }
        } else {
            getViewModel().setCurrencyIso(currencies.get(0).getIso() == null ? "" : currencies.get(0).getIso());
            if (currencyMenuItem != null) {
                currencyMenuItem.setVisible(false);
            }
        }

        // A wallet load starts only if no payment info has arrived yet, so rebuilding the menu
        // does not reload the wallet each time.
        if (paymentMethod == null) {
            loadPaxWallet(null);
        }
    }

    @SuppressLint("InflateParams")
    public final void showCurrencyDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);
        // The layout is inflated with no parent because the dialog supplies its own container;
        // this is the case the lint suppression covers.
        View dialogLayout = getLayoutInflater().inflate(R.layout.currency_dialog, null);
        Button btnCancel = dialogLayout.findViewById(R.id.btnCancel);
        RecyclerView rvCurrency = dialogLayout.findViewById(R.id.rvCurrency);
        builder.setView(dialogLayout);
        // Back presses and outside touches do not close the dialog, so it closes only through a
        // currency pick or the cancel button.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();

        if (rvCurrency != null) {
            Context context = rvCurrency.getContext();
            rvCurrency.setLayoutManager(new CustomLayoutManager(context));
            // Picking a currency sets the menu title to the raw ISO code, reloads the wallet in
            // that currency, with null sent as an empty string, and closes the dialog.
            rvCurrency.setAdapter(new CurrencyAdapter(currencies, new Function1<CurrencyItem, Unit>() {
                @Override
                public Unit invoke(CurrencyItem item) {
                    if (currencyMenuItem != null) {
                        currencyMenuItem.setTitle(item.getIso());
                    }
                    loadPaxWallet(item.getIso() == null ? "" : item.getIso());
                    dialog.cancel();
                    return Unit.INSTANCE;
                }
            }));
        }

        View btnCancelView = btnCancel;
        // The cancel button ignores the view it is given and only cancels the dialog.
        UtilsKt.setClickTrackingListener(btnCancelView, new DialogCancelAction(dialog));

        dialog.show();
    }


    //==`==`=|W|A|L|L|E|T|={='==>

    @Subscribe
    public final void onTopupEvent(TopupEvent event) {
        // A null status shows no toast. The update flag is checked separately below, so a wallet
        // reload can happen whatever the status is.
        final TopupEvent.TopupEventStatus status = event.getStatus();
        if (status != null) {
            switch (status) {
                case SUCCESS:
                    UtilsKt.showToastFromResource(requireActivity(), R.string.topup_success, true);
                    break;
                case CLOSE:
                    UtilsKt.showToastFromResource(requireActivity(), R.string.topup_transaction_closed, true);
                    break;
                case PROCESSING:
                    // A missing or empty transaction id uses the message that has no id
                    // placeholder.
                    if (event.getTransactionId() == null || event.getTransactionId().length() == 0) {
                        UtilsKt.showToast(requireActivity(), getString(R.string.topup_processing_noid), true);
                    } else {
                        UtilsKt.showToast(requireActivity(),
                                getString(R.string.topup_processing, event.getTransactionId()),
                                true);
                    }
                    break;
            }
        }

        // The wallet is reloaded only when the event asks for an update; the reload goes through
        // updatePaymentMethod, so the views refresh and, after the first load, WalletUpdatedEvent
        // is posted.
        if (event.isUpdate()) {
            loadPaxWallet(null);
        }
    }

    @Subscribe
    public final void onCardsChanged(CardsChangedEvent model) {
        // Only the default method row is redrawn; wallet data is not reloaded here.
        updateDefaultMethod();
    }
    //<=`==`=|W|A|L|L|E|T|=='=<


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflating the menu, capturing the item and then calling updateCurrencyMenu makes the
        // visibility and title match the current currency list.
        inflater.inflate(R.menu.action_currency, menu);

        currencyMenuItem = menu.findItem(R.id.actionCurrency);
        updateCurrencyMenu();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The currency dialog opens, and the superclass result is still returned.
        if (item.getItemId() == R.id.actionCurrency) {
            showCurrencyDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //get currency codes
        currencies = getViewModel().getCardList();

        // The currency list is read from getCardList before the menu is requested, so
        // updateCurrencyMenu has data when onCreateOptionsMenu runs.
        setHasOptionsMenu(true);

        //add listeners
        View tvDefaultMethod = getView() == null ? null : getView().findViewById(ViewIds.tvDefaultMethod);
        // Tapping the default method row opens CardActivity; card changes come back through
        // onCardsChanged.
        UtilsKt.setClickTrackingListener(tvDefaultMethod, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                startActivity(new Intent(getActivity(), CardActivity.class));
                return Unit.INSTANCE;
            }
        });

        View tvTransactionHistory = getView() == null ? null : getView().findViewById(ViewIds.tvTransactionHistory);
        UtilsKt.setClickTrackingListener(tvTransactionHistory, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                // walletEnabled is read at click time, so the value reflects the latest wallet
                // response.
                startActivity(TransactionHistoryActivity.Companion.createIntent(requireActivity(), walletEnabled));
                return Unit.INSTANCE;
            }
        });

        View tvTopUp = getView() == null ? null : getView().findViewById(ViewIds.tvTopUp);
        UtilsKt.setClickTrackingListener(tvTopUp, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                FragmentActivity activity = requireActivity();
                // paymentMethod can still be null here if no wallet response has arrived yet.
                startActivity(TopupActivity.Companion.newIntent(
                        activity,
                        paymentMethod,
                        null
                ));
                return Unit.INSTANCE;
            }
        });


        // The default method row is filled once the listeners are attached; later changes arrive
        // through onCardsChanged.
        updateDefaultMethod();
    }
}
