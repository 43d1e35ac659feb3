/*
 * Shows the details of one booking. onViewCreated restores the booking id, loads the booking
 * through the view model with loadBook, sets the shared-ride and helper flags, and then calls
 * bindBook to fill each row and attach click handlers. Event-bus handlers refresh the note, the
 * destination rows or the whole screen later on. The tip dialog sends a new percentage to the view
 * model, and the tip-result observer registered in onViewCreated then updates the tip row, the
 * fare and the stored booking. The fields tip, tipValue, isSharedRide and isSuperHelper are shared
 * between bindBook, bindPromo, showPromoViews and the tip flow, so the two flags must be set
 * before bindBook runs.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mivitra.ashevilletaxi.R;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public final class BookDetailFragment extends BaseFragment<MyBookDetailViewModel> {

    /**
     * Empty constructor marked for injection. The booking to show comes from the injected bookId
     * field, which onViewCreated may replace with the saved value.
     */
    @Inject
    public BookDetailFragment(){

    }

    /**
     * Tip dialog built by showTipDialog. It is kept as a field so the dialog's cancel handler and
     * the tip-result observer in onViewCreated can close it after the method returns.
     */
    public AlertDialog dialog;
    /**
     * Id used to look up the booking through the view model and to filter BookStatusEvent updates.
     * onSaveInstanceState saves it under the key bookId, and onViewCreated restores it from there.
     */
    @Inject
    public String bookId = "";

    /**
     * Tip percentage currently applied. bindBook seeds it from the booking, showTipDialog prefills
     * the field with it (0 gives an empty field), TipInputListener compares typed input against
     * it, and the tip observer overwrites it with tipValue.
     */
    public int tip;
    /**
     * Tip typed into the dialog and sent by the Save handler. It becomes the applied tip only when
     * the tip result observed in onViewCreated fires.
     */
    public int tipValue;
    /**
     * Set in onViewCreated, and true only for traveler type 1 when the view model reports a split
     * fare. While it is true, showPromoViews does nothing and bindBook hides the promo row.
     */
    public boolean isSharedRide;
    /**
     * Chooses the source for the note row: booking instructions with the items hint when true, the
     * plain booking note otherwise. When true, onNoteUpdate also ignores note events.
     */
    public boolean isSuperHelper;

    /**
     * Optional. If it is set before onViewCreated finishes, its peek height is sized from the
     * pickup row's height; if it is null, the peek height is left alone.
     */
    public BottomSheetBehavior<?> bottomSheetBehavior;

    /**
     * Reads the booking for bookId from the view model. When there is none, the hosting activity
     * is finished and null is returned, so every caller stops on null instead of binding.
     */
    public final Book loadBook() {
        MyBookDetailViewModel myBookDetailViewModel = getViewModel();
        Intrinsics.checkNotNull(myBookDetailViewModel);
        Book book = myBookDetailViewModel.getBook(this.bookId);
        if (book == null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        return book;
    }

    /**
     * Hides the promo row together with its divider v5. bindPromo calls it when there is neither
     * an ETA nor a promo, and bindBook calls it for shared rides.
     */
    public final void hidePromoViews() {
        View view = getView();
        View tvPromo = view == null ? null : view.findViewById(ViewIds.tvPromo);
        UtilsKt.hideView(tvPromo);
        View view2 = getView();
        View v5 = view2 == null ? null : view2.findViewById(ViewIds.v5);
        UtilsKt.hideView(v5);
    }

    /**
     * Fills the screen from the booking in a fixed order: addresses, note, passenger and luggage
     * counts, promo, car type, payment, pickup time, services, tip and flight info, then the rows
     * that are always hidden. The pickup location and pickup time are required by the checkNotNull
     * calls. onBookUpdated calls this again to refresh the screen.
     */
    public final void bindBook(Book book) {
        // Keeps the booking's tip so the dialog and TipInputListener compare against it. A null
        // tip leaves the previous field value unchanged.
        if (book.getTip() != null) {
            this.tip = book.getTip();
        }
        View view = getView();
        TextView tvPickUp = view == null ? null : view.findViewById(ViewIds.tvPickUp);
        BookingLocation address = book.getPickup();
        Intrinsics.checkNotNull(address);
        tvPickUp.setText(LocationFormatter.format(address));
        // The destination row is filled only when the booking has a destination; otherwise its
        // text is left as the layout or an earlier bind set it.
        if (book.getDestination() != null) {
            View view2 = getView();
            TextView tvDestination = view2 == null ? null : view2.findViewById(ViewIds.tvDestination);
            BookingLocation address2 = book.getDestination();
            Intrinsics.checkNotNull(address2);
            tvDestination.setText(LocationFormatter.format(address2));
        }

        List<BookingLocation> extraDestinations = book.getExtraDestinations();
        // With extra destinations, only the first one is shown and the rate-type row and its
        // divider v8 are hidden. The destination row also gets the ic_des_2 start icon.
        if (extraDestinations != null && (!extraDestinations.isEmpty())) {
            View view_extra = getView();
            View tvExtraDes = view_extra == null ? null : view_extra.findViewById(ViewIds.tvExtraDestination);
            UtilsKt.showView(tvExtraDes);

            View view3 = getView();
            View vViewExtra = view3 == null ? null : view3.findViewById(ViewIds.vExtra);
            UtilsKt.showView(vViewExtra);

            View  view4= getView();
            TextView tvExtraDestination = view4 == null ? null : view4.findViewById(ViewIds.tvExtraDestination);

            tvExtraDestination.setText(LocationFormatter.format(extraDestinations.get(0)));

            View  view5 = getView();
            View v8 = view5 == null ? null : view5.findViewById(ViewIds.v8);

            UtilsKt.hideView(v8);

            View  view6 = getView();
            View tv_type_rate = view6 == null ? null : view6.findViewById(ViewIds.tv_type_rate);

            UtilsKt.hideView(tv_type_rate);

            View view15 = getView();
            View tvDestination = view15 == null ? null : view15.findViewById(ViewIds.tvDestination);
            ((TextView) tvDestination).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_des_2, 0, 0, 0);
        }else {
            this.bindRateType(book.getEtaTypeRate());

            View  view9 = getView();
            View vViewExtra = view9 == null ? null : view9.findViewById(ViewIds.vExtra);

            UtilsKt.hideView(vViewExtra);

            View  view6 = getView();
            View tvExtraDes = view6 == null ? null : view6.findViewById(ViewIds.tvExtraDestination);

            UtilsKt.hideView(tvExtraDes);
        }
        // Helper bookings always get the items hint. The note text is filled from the instruction
        // content only when that content is non-empty; otherwise the row keeps its previous text.
        if (this.isSuperHelper) {
            View view10 = getView();
            TextView tvNote = view10 == null ? null : view10.findViewById(ViewIds.tvNote);
            tvNote.setHint(this.getString(R.string.items_to_get));
            NoteData instructions = book.getInstructions();
            if (instructions != null) {
                CharSequence content = instructions.getContent();
                boolean isContentEmpty = content == null || content.length() == 0;
                if (!isContentEmpty) {
                    View view12 = this.getView();
                    tvNote = view12 == null ? null : view12.findViewById(ViewIds.tvNote);
                    tvNote.setText(instructions.getContent());
                }
            }
        }
        else {
            // For other bookings, the plain note replaces the text only when it is non-empty, so
            // an empty note never clears an earlier value.
            CharSequence note = book.getNote();
            boolean isNoteEmpty = note == null || note.length() == 0;
            if (!isNoteEmpty) {
                View view13 = this.getView();
                TextView tvNote = view13 == null ? null : view13.findViewById(ViewIds.tvNote);
                tvNote.setText(book.getNote());
            }
        }

        // The row needs both counts, which the pax_luggage_number string formats as two arguments.
        // If either count is null, the row is hidden.
        if(book.getPaxNumber() != null && book.getLuggageNumber() != null){
            View view16 = this.getView();
            TextView tvPaxLuggage = view16 == null ? null : view16.findViewById(ViewIds.tv_pax_luggage);
            tvPaxLuggage.setText(getString(R.string.pax_luggage_number, book.getPaxNumber(), book.getLuggageNumber()));
        }else {
            View view16 = this.getView();
            View tvPaxLuggage = view16 == null ? null : view16.findViewById(ViewIds.tv_pax_luggage);
            UtilsKt.hideView(tvPaxLuggage);
        }

        // Binds the promo or fare row here. For shared rides, the promo row is hidden again near
        // the end of this method.
        this.bindPromo(book);
        View view17 = this.getView();
        TextView tvCarTypeName = view17 == null ? null : view17.findViewById(ViewIds.tvCarTypeName);
        tvCarTypeName.setText(book.getVehicleTypeRequest());
        View paymentView = null;

        MyBookDetailViewModel myBookDetailViewModel = this.getViewModel();
        Intrinsics.checkNotNull(myBookDetailViewModel);
        // Read once because it picks the wallet icon in case 13 and is also passed to
        // getPaymentMethodIcon in the default case.
        boolean isCustomized = myBookDetailViewModel.isWalletCustomized();
        // Each listed payment type code sets its own label and start icon on the payment row. Any
        // other code is treated as a card and shows the masked card number.
        switch (book.getPaymentType()) {
            case 1:
            {
                paymentView = this.getView();

                TextView tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setText(R.string.cash);

                paymentView = this.getView();
                tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0);
                break;
            }
            case 8:
            {
                paymentView = this.getView();
                TextView tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setText(R.string.qr_code);

                paymentView = this.getView();
                tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_qr_code, 0, 0, 0);
                break;
            }
            case 6:
            {
                paymentView = this.getView();
                TextView tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setText(R.string.fleet_card);

                paymentView = this.getView();
                tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_extenal, 0, 0, 0);
                break;
            }
            case 7:
            {
                paymentView = this.getView();
                TextView tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setText(R.string.corp_prepaid);

                paymentView = this.getView();
                tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_pre_paid, 0, 0, 0);
                break;
            }
            case 5:
            {
                paymentView = this.getView();
                TextView tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setText(R.string.direct_invoicing);

                paymentView = this.getView();
                tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_direct, 0, 0, 0);
                break;
            }
            case 13:
            {
                paymentView = this.getView();
                TextView tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setText(R.string.wallet);
                // Wallet payments show the branded icon when the view model reports a customized
                // wallet, and the plain wallet icon otherwise.
                if(isCustomized){
                    paymentView = this.getView();
                    tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                    tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_wallet_brand, 0, 0, 0);
                }
                else
                {
                    paymentView = this.getView();
                    tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                    tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_wallet, 0, 0, 0);
                }


                break;
            }
            case 14:
            {
                paymentView = this.getView();
                TextView tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setText(R.string.tng_ewallet);

                paymentView = this.getView();
                tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tng_wallet, 0, 0, 0);
                break;
            }

            case 20:
            {
                paymentView = this.getView();
                TextView tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setText(R.string.vipps);

                paymentView = this.getView();
                tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_vipps, 0, 0, 0);
                break;
            }

            default:
            {
                String str2;
                // Uses the mask as given when it is null or has four or fewer characters.
                String str = book.getCardMask();
                // Only the last four card digits are shown
                if (str != null && str.length() > 4) {
                    // Example: the mask XXXXXXXXXXXX1234 keeps its last four characters and
                    // becomes *1234.
                    str2 = kotlin.text.StringsKt.takeLast(str, 4);
                    str = Intrinsics.stringPlus("*", str2);
                }

                paymentView = this.getView();
                TextView tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);
                tvPaymentMethod.setText(str);

                paymentView = this.getView();
                tvPaymentMethod = paymentView == null ? null : paymentView.findViewById(ViewIds.tvPaymentMethod);

                // The card icon depends on both the card type and the wallet branding flag.
                int cardIcon=UtilsKt.getPaymentMethodIcon(book.getCardType(), isCustomized);
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(cardIcon, 0, 0, 0);
            }
        }
        DateUtils dateUtils = DateUtils.Instance;
        String pickUpTime = book.getPickUpTime();
        Intrinsics.checkNotNull(pickUpTime);
        BookingLocation pickup = book.getPickup();
        Intrinsics.checkNotNull(pickup);
        String timezone = pickup.getTimezone();
        MyBookDetailViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        // The pickup time is formatted in the pickup location's timezone. The dispatch flag from
        // the view model is passed to the formatter as its third argument.
        String formatDate = dateUtils.format(pickUpTime, timezone, viewModel.isDispatchAvailable());
        View view18 = getView();
        TextView tvTimePickup = view18 == null ? null : view18.findViewById(ViewIds.tvTimePickup);
        tvTimePickup.setText(formatDate);

        List<AddService> addServices = book.getBookAddServices();
        if (addServices != null && (!addServices.isEmpty())) {
            Iterator<AddService> iterator = addServices.iterator();
            // Adds up the fees of services that are enabled or active; a service is skipped only
            // when both flags are false. Example: 5.0 (enabled), 3.0 (neither) and 2.0 (active)
            // give 7.0.
            double totalFee = 0.0;
            while (iterator.hasNext()) {
                AddService addService = iterator.next();
                if (!addService.getEnable() && !addService.getActive()) {
                    continue;
                }
                totalFee += addService.getFee();
            }
            View view19 = getView();
            TextView tvAddServices = view19 == null ? null : view19.findViewById(ViewIds.tvAddServices);
            String string = this.getString(R.string.additional_services);
            String currencyISO = book.getCurrencyISO();
            String formatCurrency = FormatUtils.INSTANCE.formatCurrency(currencyISO , totalFee);
            // Locale.US keeps the "label (total)" pattern fixed; the total has already been
            // formatted in the booking's currency.
            String string4 = String.format(Locale.US ,"%s (%s)" , string , formatCurrency);
            tvAddServices.setText(string4);
        } else {
            View view22 = this.getView();
            View hiddenView = view22 == null ? null : view22.findViewById(ViewIds.tvAddServices);
            UtilsKt.hideView(hiddenView);
            view22 = this.getView();
            hiddenView = view22 == null ? null : view22.findViewById(ViewIds.v11);
            UtilsKt.hideView(hiddenView);
        }
        // Only a booking with a tip updates the tip row text; visibility of that row is set in
        // onViewCreated from isTipAllowed.
        if (book.getTip() != null) {
            this.bindTip(book.getTip());
        }
        // Type -1 shows only the flight number. Every other type shows the service name with its
        // fee, plus the flight number prefixed with the IATA code.
        if (book.getType() == -1) {
            String str = book.getFlightNumber();
            // An empty flight number is turned into null, which hides the flight info row, the
            // flight number row and the divider v9.
            if (str.length() <= 0) {
                str = null;
            }
            String str2 = str;
            if (str2 != null) {
                View view23 = this.getView();
                TextView tvFlightInfo = view23 == null ? null : view23.findViewById(ViewIds.tv_flight_info);
                tvFlightInfo.setText(book.getFlightNumber());
            } else {
                View view24 = this.getView();
                View tvFlightInfo = view24 == null ? null : view24.findViewById(ViewIds.tv_flight_info);
                UtilsKt.hideView(tvFlightInfo);
                View view25 = this.getView();
                View tvFlightNumber = view25 == null ? null : view25.findViewById(ViewIds.tv_flight_number);
                UtilsKt.hideView(tvFlightNumber);
                View view26 = this.getView();
                View v9 = view26 == null ? null : view26.findViewById(ViewIds.v9);
                UtilsKt.hideView(v9);
            }
        } else {
            String feeText;
            // A positive meet-driver fee is shown in the booking's currency; zero or less shows
            // the no-charge text.
            if (book.getMeetDriverFee() > 0.0) {
                String currencyISO = book.getCurrencyISO();
                Intrinsics.checkNotNull(currencyISO);
                feeText = FormatUtils.INSTANCE.formatCurrency(currencyISO, book.getMeetDriverFee());
            } else {
                feeText = this.getString(R.string.no_charge);
            }

            View view28 = this.getView();
            TextView tvFlightInfo = view28 == null ? null : view28.findViewById(ViewIds.tv_flight_info);
            // Type 0 is labelled on-curb and any other type on this branch meet-and-greet.
            // Example: on-curb with no fee gives "label = no-charge text".
            String serviceName = book.getType() == 0 ? this.getString(R.string.on_curb) : this.getString(R.string.meet_greet);
            Object[] objectArray = new Object[]{serviceName, feeText};
            String flightInfo = String.format("%s = %s", Arrays.copyOf(objectArray, objectArray.length));
            tvFlightInfo.setText(flightInfo);

            View view29 = this.getView();
            TextView tvFlightNumber = view29 == null ? null : view29.findViewById(ViewIds.tv_flight_number);
            String iata = book.getIata();
            Object[] objectArray2 = new Object[]{iata, book.getFlightNumber()};
            // The IATA code and flight number are joined with no separator; for example, "AB" and
            // "123" give "AB123".
            String flightNumber = String.format("%s%s", Arrays.copyOf(objectArray2, objectArray2.length));
            tvFlightNumber.setText(flightNumber);
        }

        // Runs after bindPromo may have shown the promo row, so shared rides end with it hidden.
        if(this.isSharedRide){
            this.hidePromoViews();
        }
        // The book type row, the ride-sharing row and their dividers v7 and v10 are hidden on
        // every bind.
        View view30 = this.getView();
        View tvBookType = view30 == null ? null : view30.findViewById(ViewIds.tvBookType);
        UtilsKt.hideView(tvBookType);
        View view222 = this.getView();
        View hiddenView = view222 == null ? null : view222.findViewById(ViewIds.v7);
        UtilsKt.hideView(hiddenView);
        view222 = this.getView();
        hiddenView = view222 == null ? null : view222.findViewById(ViewIds.tv_ride_sharing);
        UtilsKt.hideView(hiddenView);
        view222 = this.getView();
        hiddenView = view222 == null ? null : view222.findViewById(ViewIds.v10);
        UtilsKt.hideView(hiddenView);
    }

    /*
     * - has ETA fare: total fare, with the promo description when there is one
     * - no ETA fare: promo description, or the promo views hidden when there is none
     */
    public final void bindPromo(Book book) {
        // The description is null when the booking has no promo info, and that case takes the same
        // branch as an empty description.
        PromoInfo promoInfo = book.getPromoInfo();
        CharSequence promoDescription = promoInfo == null ? null : PromoFormatter.format(promoInfo);
        BookEta bookEta = book.getBookETA();
        if (bookEta != null) {
            // For shared rides this call does nothing, so the row text set below stays hidden.
            this.showPromoViews();
            View view = this.getView();
            TextView tvPromo = view == null ? null : view.findViewById(ViewIds.tvPromo);
            tvPromo.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_amount, 0, 0, 0);
            boolean isPromoEmpty = promoDescription == null || promoDescription.length() == 0;
            if (isPromoEmpty) {
                View view2 = this.getView();
                TextView tvPromo2 = view2 == null ? null : view2.findViewById(ViewIds.tvPromo);
                String currencyISO = book.getCurrencyISO();
                BookEta currentEta = book.getBookETA();
                Intrinsics.checkNotNull(currentEta);
                Double etaFare = currentEta.getEtaFare();
                // A missing ETA fare is shown as 0 in the booking's currency.
                tvPromo2.setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, etaFare != null ? etaFare.doubleValue() : 0.0));
            } else {
                View view3 = this.getView();
                TextView tvPromo3 = view3 == null ? null : view3.findViewById(ViewIds.tvPromo);
                Object[] objectArray = new Object[2];
                String currencyISO = book.getCurrencyISO();
                BookEta currentEta = book.getBookETA();
                Intrinsics.checkNotNull(currentEta);
                Double etaFare = currentEta.getEtaFare();
                objectArray[0] = FormatUtils.INSTANCE.formatCurrency(currencyISO, etaFare != null ? etaFare.doubleValue() : 0.0);
                objectArray[1] = promoDescription;
                // The formatted total and the promo description are passed to total_amount_promo
                // as its first and second arguments.
                tvPromo3.setText(this.getString(R.string.total_amount_promo, objectArray));
            }
        } else {
            boolean isPromoEmpty = promoDescription == null || promoDescription.length() == 0;
            if (isPromoEmpty) {
                this.hidePromoViews();
            } else {
                this.showPromoViews();
                View view = this.getView();
                TextView tvPromo = view == null ? null : view.findViewById(ViewIds.tvPromo);
                tvPromo.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_promo, 0, 0, 0);
                View view4 = this.getView();
                tvPromo = view4 == null ? null : view4.findViewById(ViewIds.tvPromo);
                tvPromo.setText(promoDescription);
            }
        }
    }

    /**
     * Shows the tip label followed by the percentage in brackets. For example, tip 15 gives the
     * label followed by " (15%)".
     */
    public final void bindTip(int tip) {
        View view = this.getView();
        TextView tvTip = view == null ? null : view.findViewById(ViewIds.tvTip);
        String string = this.getString(R.string.tip) + " (" + tip + "%)";
        tvTip.setText(string);
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_detail_wtf_frag;
    }

    /**
     * Bus event carrying a changed note. It is ignored for helper bookings because their note row
     * shows instructions instead.
     */
    @Subscribe
    public final void onNoteUpdate(NoteEvent response) {
        if (!this.isSuperHelper) {
            View view = this.getView();
            TextView tvNote = view == null ? null : view.findViewById(ViewIds.tvNote);
            tvNote.setText(response.getNote());
        }
    }

    /**
     * Acts only when the event reports that the destination is not being edited. It re-reads the
     * booking and hides the destination rows when there is no destination. It then passes null as
     * the click handler for both destination rows.
     */
    @Subscribe
    public final void onEditDestinationEvent(DestinationEvent response) {
        if (!response.getEditDestination()) {
            // If the booking is gone, loadBook has already finished the activity, so nothing else
            // is touched.
            Book book = this.loadBook();
            if (book == null) {
                return;
            }
            if (book.getDestination() == null) {
                View view = this.getView();
                View hiddenView = view == null ? null : view.findViewById(ViewIds.tvExtraDestination);
                UtilsKt.hideView(hiddenView);
                view = this.getView();
                hiddenView = view == null ? null : view.findViewById(ViewIds.vExtra);
                UtilsKt.hideView(hiddenView);
                view = this.getView();
                hiddenView = view == null ? null : view.findViewById(ViewIds.tvDestination);
                UtilsKt.hideView(hiddenView);
            }
            View view = this.getView();
            View destinationView = view == null ? null : view.findViewById(ViewIds.tvDestination);
            UtilsKt.setClickTrackingListener(destinationView, null);
            view = this.getView();
            destinationView = view == null ? null : view.findViewById(ViewIds.tvExtraDestination);
            UtilsKt.setClickTrackingListener(destinationView, null);
        }
    }

    /**
     * Re-binds only for this screen's booking and only when the update status is not -1. The
     * booking is re-read from the view model rather than taken from the event.
     */
    @Subscribe
    public final void onBookUpdated(BookStatusEvent event) {
        if (Intrinsics.areEqual(this.bookId, event.getBook().getBookId()) && event.getBook().getUpdateStatus() != -1) {
            Book book = this.loadBook();
            if (book == null) {
                return;
            }
            this.bindBook(book);
        }
    }

    /**
     * First shows the rate row and its divider v8, then sets the text and icon for the rate type.
     * Any other type hides both again. Round trip reuses the flat-rate icon.
     */
    public final void bindRateType(int rateType) {
        View view = this.getView();
        View rateView = view == null ? null : view.findViewById(ViewIds.v8);
        UtilsKt.showView(rateView);
        view = this.getView();
        rateView = view == null ? null : view.findViewById(ViewIds.tv_type_rate);
        UtilsKt.showView(rateView);
        switch (Book.RateType.Companion.fromValue(rateType)) {
            case ROUND_TRIP: {
                View view2 = this.getView();
                TextView tvTypeRate = view2 == null ? null : view2.findViewById(ViewIds.tv_type_rate);
                tvTypeRate.setText(this.getText(R.string.round_trip));
                view2 = this.getView();
                tvTypeRate = view2 == null ? null : view2.findViewById(ViewIds.tv_type_rate);
                // Without a context the drawable is null, so the rate row ends up with no start
                // icon.
                Context context = this.getContext();
                Drawable drawable = context == null ? null : UtilsKt.getDrawableRes(context, R.drawable.ic_flat_rate);
                tvTypeRate.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                break;
            }
            case FLAT_RATE: {
                View view3 = this.getView();
                TextView tvTypeRate = view3 == null ? null : view3.findViewById(ViewIds.tv_type_rate);
                tvTypeRate.setText(this.getText(R.string.flat_rate));
                view3 = this.getView();
                tvTypeRate = view3 == null ? null : view3.findViewById(ViewIds.tv_type_rate);
                Context context = this.getContext();
                Drawable drawable = context == null ? null : UtilsKt.getDrawableRes(context, R.drawable.ic_flat_rate);
                tvTypeRate.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                break;
            }
            case HOURLY: {
                View view4 = this.getView();
                TextView tvTypeRate = view4 == null ? null : view4.findViewById(ViewIds.tv_type_rate);
                tvTypeRate.setText(this.getText(R.string.duration));
                view4 = this.getView();
                tvTypeRate = view4 == null ? null : view4.findViewById(ViewIds.tv_type_rate);
                Context context = this.getContext();
                Drawable drawable = context == null ? null : UtilsKt.getDrawableRes(context, R.drawable.ic_duration);
                tvTypeRate.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                break;
            }
            default: {
                View view4 = this.getView();
                View hiddenView = view4 == null ? null : view4.findViewById(ViewIds.tv_type_rate);
                UtilsKt.hideView(hiddenView);
                view4 = this.getView();
                hiddenView = view4 == null ? null : view4.findViewById(ViewIds.v8);
                UtilsKt.hideView(hiddenView);
                break;
            }
        }
    }

    /**
     * Builds the tip dialog from set_tip_dialog, prefills the current tip, wires Save and Cancel,
     * then shows the keyboard and the dialog. When the fragment has no activity, it returns
     * without building anything.
     */
    @SuppressLint(value={"InflateParams"})
    public final void showTipDialog() {
        FragmentActivity fragmentActivity = this.getActivity();
        if (fragmentActivity == null) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = UtilsKt.createSnackbarBuilder(fragmentActivity);
        View view = this.getLayoutInflater().inflate(R.layout.set_tip_dialog, null);
        final EditText edtTipValue = view.findViewById(R.id.edtTipValue);
        Button btnSave = view.findViewById(R.id.btnSave);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        alertDialogBuilder.setView(view);
        this.dialog = alertDialogBuilder.create();
        // A zero tip shows an empty field. The cursor is then moved to the end of whatever text
        // was set.
        edtTipValue.setText(this.tip == 0 ? "" : String.valueOf(this.tip));
        edtTipValue.setSelection(edtTipValue.getText().length());
        // Runs on each text change and enables Save only for a valid new tip, so Save starts out
        // in whatever state the layout gives it.
        TipInputListener inputListener = new TipInputListener(btnSave, edtTipValue, this);
        UtilsKt.addTextChangedCallback(edtTipValue, inputListener);

        final class SaveTipClick extends Lambda implements Function1 {
            SaveTipClick() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                this.invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                // Parses the field as the new tip and sends it to the view model. The dialog stays
                // open until the tip-result observer closes it.
                BookDetailFragment.this.tipValue = Integer.parseInt(edtTipValue.getText().toString());
                MyBookDetailViewModel myBookDetailViewModel = BookDetailFragment.this.getViewModel();
                Intrinsics.checkNotNull(myBookDetailViewModel);
                myBookDetailViewModel.updateTip(BookDetailFragment.this.bookId, BookDetailFragment.this.tipValue);
            }
        }
        UtilsKt.setClickTrackingListener(btnSave, new SaveTipClick());

        final class CancelTipClick extends Lambda implements Function1 {
            CancelTipClick() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                this.invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                // Cancel hides the keyboard and cancels the dialog without changing tip or
                // tipValue.
                hideKeyboard();
                Dialog dialog = BookDetailFragment.this.dialog;
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        }
        UtilsKt.setClickTrackingListener(btnCancel, new CancelTipClick());
        this.showKeyboard(edtTipValue);
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    public final void showPromoViews() {
        if (!this.isSharedRide){
            View view = this.getView();
            View tvPromo = view == null ? null : view.findViewById(ViewIds.tvPromo);
            UtilsKt.showView(tvPromo);
            View promo2 = this.getView();
            View v5 = promo2 == null ? null : promo2.findViewById(ViewIds.v5);
            UtilsKt.showView(v5);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets onViewCreated restore the id after recreation. The restore there requires this key
        // to be present.
        outState.putString("bookId", this.bookId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved id wins over the injected one, so a recreated fragment shows the same booking.
        if (savedInstanceState != null) {
            String savedBookId = savedInstanceState.getString("bookId");
            Intrinsics.checkNotNull(savedBookId);
            this.bookId = savedBookId;
        }
        // Stops before binding or attaching listeners when no booking exists, because loadBook has
        // already finished the activity.
        final Book booking = this.loadBook();
        if (booking == null) {
            return;
        }
        boolean sharedRide;
        // Traveler type 1 is the only case that asks the view model for split fare; every other
        // type counts as not shared.
        if (booking.getTravelerType() == 1) {
            MyBookDetailViewModel splitFareViewModel = this.getViewModel();
            Intrinsics.checkNotNull(splitFareViewModel);
            sharedRide = splitFareViewModel.isSplitFare();
        } else {
            sharedRide = false;
        }
        this.isSharedRide = sharedRide;
        this.isSuperHelper = booking.getSuperHelper();
        // Runs only after both flags are set, because bindBook and bindPromo read them.
        this.bindBook(booking);
        View view2 = this.getView();
        View clickView = view2 == null ? null : view2.findViewById(ViewIds.btn_cancel);

        // Tapping cancel asks the view model for the cancel amount using this booking's fleet id
        // and booking id.
        final class CancelBookingClick extends Lambda implements Function1 {
            CancelBookingClick() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                this.invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                MyBookDetailViewModel mybookDetailViewModel = BookDetailFragment.this.getViewModel();
                Intrinsics.checkNotNull(mybookDetailViewModel);
                mybookDetailViewModel.loadCancelAmount(booking.getFleetId(), booking.getBookId());
            }
        }
        UtilsKt.setClickTrackingListener(clickView, new CancelBookingClick());
        view2 = this.getView();
        clickView = view2 == null ? null : view2.findViewById(ViewIds.tvAddServices);

        // Tapping the services row passes the booking id to setContactName. Like the other
        // handlers here, it captures the Book object loaded in this call.
        final class AddServicesClick extends Lambda implements Function1 {
            AddServicesClick() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                this.invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                MyBookDetailViewModel mybookSummaryVM = BookDetailFragment.this.getViewModel();
                Intrinsics.checkNotNull(mybookSummaryVM);
                mybookSummaryVM.setContactName(booking.getBookId());
            }
        }
        UtilsKt.setClickTrackingListener(clickView, new AddServicesClick());
        view2 = this.getView();
        clickView = view2 == null ? null : view2.findViewById(ViewIds.tvDestination);

        // Tapping the destination row passes the booking id to setContactPhone.
        // onEditDestinationEvent may later replace this handler with null.
        final class DestinationClick extends Lambda implements Function1 {
            DestinationClick() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                this.invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                MyBookDetailViewModel mybookSummaryVM = BookDetailFragment.this.getViewModel();
                Intrinsics.checkNotNull(mybookSummaryVM);
                mybookSummaryVM.setContactPhone(booking.getBookId());
            }
        }
        UtilsKt.setClickTrackingListener(clickView, new DestinationClick());
        view2 = this.getView();
        clickView = view2 == null ? null : view2.findViewById(ViewIds.tvExtraDestination);

        // Tapping the extra destination row passes the booking id to setContactEmail.
        final class ExtraDestinationClick extends Lambda implements Function1 {
            ExtraDestinationClick() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                this.invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                MyBookDetailViewModel mybookSummaryVM = BookDetailFragment.this.getViewModel();
                Intrinsics.checkNotNull(mybookSummaryVM);
                mybookSummaryVM.setContactEmail(booking.getBookId());
            }
        }
        UtilsKt.setClickTrackingListener(clickView, new ExtraDestinationClick());
        view2 = this.getView();
        clickView = view2 == null ? null : view2.findViewById(ViewIds.tvNote);

        // Tapping the note row passes the booking id to setNotice.
        final class NoteClick extends Lambda implements Function1 {
            NoteClick() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                this.invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                MyBookDetailViewModel mybookSummaryVM = BookDetailFragment.this.getViewModel();
                Intrinsics.checkNotNull(mybookSummaryVM);
                mybookSummaryVM.setNotice(booking.getBookId());
            }
        }
        UtilsKt.setClickTrackingListener(clickView, new NoteClick());
        view2 = this.getView();
        clickView = view2 == null ? null : view2.findViewById(ViewIds.tvTip);

        // Tapping the tip row opens the tip dialog.
        final class TipClick extends Lambda implements Function1 {
            TipClick() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                this.invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                showTipDialog();
            }
        }
        UtilsKt.setClickTrackingListener(clickView, new TipClick());
        MyBookDetailViewModel tipViewModel = this.getViewModel();
        Intrinsics.checkNotNull(tipViewModel);
        // The view model decides whether the tip row is visible at all.
        if (tipViewModel.isTipAllowed()) {
            View tip = this.getView();
            View tvTip = tip == null ? null : tip.findViewById(ViewIds.tvTip);
            UtilsKt.showView(tvTip);
        } else {
            View tip2 = this.getView();
            View tvTip = tip2 == null ? null : tip2.findViewById(ViewIds.tvTip);
            UtilsKt.hideView(tvTip);
        }
        MyBookDetailViewModel mybookSummaryVM = this.getViewModel();
        Intrinsics.checkNotNull(mybookSummaryVM);
        // Observed with the view's lifecycle owner, so results arrive only while this view exists.
        LiveData2<FareResponse> tipResult = mybookSummaryVM.getTipResult();
        LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
        tipResult.observe(lifecycleOwner, new Observer<FareResponse>() {

            @Override
            public final void onChanged(FareResponse v) {
                // Any result, even null, commits tipValue to the tip row, the tip field and the
                // booking. The fare, the saved booking and the promo row are updated only when the
                // result carries a response, whose nested ETA is then required.
                BookDetailFragment.this.bindTip(BookDetailFragment.this.tipValue);
                BookDetailFragment.this.tip = BookDetailFragment.this.tipValue;
                booking.setTip(BookDetailFragment.this.tipValue);
                if ((v == null ? null : v.getResponse()) != null) {
                    EtaResponse etaResponse = v.getResponse();
                    Intrinsics.checkNotNull(etaResponse);
                    EtaResponse.Eta etaInfo = etaResponse.getEta();
                    Intrinsics.checkNotNull(etaInfo);
                    booking.setBookETA(etaInfo.getFare());
                    MyBookDetailViewModel mybookSummaryVM2 = BookDetailFragment.this.getViewModel();
                    Intrinsics.checkNotNull(mybookSummaryVM2);
                    mybookSummaryVM2.saveBook(booking);
                    BookDetailFragment.this.bindPromo(booking);
                }
                // Closes the dialog whether or not the result carried a fare.
                Dialog dialog = BookDetailFragment.this.dialog;
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        view2 = this.getView();
        View tvPickUp = view2 == null ? null : view2.findViewById(ViewIds.tvPickUp);
        // The peek height is three and a half pickup rows. For example, a 40 px row gives 140, and
        // a 41 px row gives 143.5, which the int cast truncates to 143.
        int peekHeight = (int)((double)UtilsKt.getViewHeight(tvPickUp) * 3.5);
        BottomSheetBehavior<?> bottomSheet = this.bottomSheetBehavior;
        if (bottomSheet != null) {
            bottomSheet.setPeekHeight(peekHeight);
        }
    }
}
