/*
 * Shows a booking receipt's fare breakdown, plus two pop-up dialogs that go into more detail. When
 * the view is created, the fragment looks up the receipt by its injected id through the view model
 * and fills each fee row. When a row's flag is off, it hides that row's value, title and divider.
 * Tapping the sub-total icon, if the view model allows it, builds the sub-total dialog. That
 * dialog's additional-services icon opens a list of active services and cancels the sub-total
 * dialog; the list's Back button dismisses itself and re-shows that same sub-total dialog, which
 * is why both dialogs live in fields.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.appcompat.app.AlertDialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivitra.ashevilletaxi.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class RateDetailFragment extends BaseFragment<RateDetailViewModel> {
  /**
   * Key handed to the view model's findReceipt in onViewCreated; it starts as an empty string
   * until injection sets it.
   */
  @Inject public String receiptId = "";
  /**
   * Stays null until onViewCreated and remains null if the lookup finds nothing. The dialog
   * builders and populateReceiptViews read it without checking, so their callers guard it first.
   */
  public Booking receipt;
  /**
   * Replaced on every call to showAddServicesDialog; the Back listener dismisses whichever
   * instance this field holds when it fires.
   */
  public AlertDialog addServicesDialog;
  /**
   * Replaced on every call to showSubTotalDialog. The add-services Back button calls show on it,
   * relying on the sub-total dialog having been built first, which the icon-driven flow ensures.
   */
  public AlertDialog subTotalDialog;

  @Inject public RateDetailFragment() {
  }

  /**
   * Copies the list, then removes each inactive entry from the copy. The loop walks the original,
   * so removing from the copy never disturbs the iteration. For example, [A active, B inactive, C
   * active] returns [A, C]. A null argument throws from the ArrayList constructor.
   */
  public final List<AdditionalService> filterActiveServices( List<AdditionalService> aditionalFees) {
    List<AdditionalService> filter = new ArrayList<>(aditionalFees);
    for (AdditionalService item : aditionalFees){
      if (!item.getActive()) filter.remove(item);
    }
    return filter;
  }

  public final void populateReceiptViews() {
    String currencyISO = receipt.getCurrencyISO();
    View tvMinimum = null;
    // The minimum-fare notice shows when the sub-total is at or below the minimum, so sub-total 10
    // with minimum 10 shows it, and 10.5 with minimum 10 hides it.
    if (receipt.getSubTotal() <= receipt.getMinimum()){
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvMinimum);
      UtilsKt.showView(tvMinimum);
    } else {
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvMinimum);
      UtilsKt.hideView(tvMinimum);
    }
    // Each optional fee follows the same pattern. When active, it writes the formatted amount into
    // the value view; otherwise it hides the value, the title and the divider view so no empty
    // line remains.
    if (receipt.getAirportActive()){
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvAirportValue);
      ((TextView) tvMinimum).setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getAirportSurcharge()));
    } else {
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvAirportValue);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTitleAirport);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.viewAirport);
      UtilsKt.hideView(tvMinimum);
    }

    if (receipt.getMeetDriverActive()){
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvMeetDriverValue);
      ((TextView) tvMinimum).setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getMeetDriverFee()));
    } else {
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvMeetDriverValue);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTitleMeetDriver);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.viewMeetDriver);
      UtilsKt.hideView(tvMinimum);
    }

    if (receipt.getTollFeeActive()){
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTollFeeValue);
      ((TextView) tvMinimum).setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getTollFee()));

      // For services whose car type contains "superHelper", the toll row is relabelled with the
      // shopping-bill string while still showing the toll fee amount.
      if (receipt.getCarTypeService().contains("superHelper")){
        ((TextView) (getView() == null ? null : getView().findViewById(ViewIds.tvTitleTollFee)))
            .setText(getString(R.string.shopping_bill));
      }
    } else {
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTollFeeValue);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTitleTollFee);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.viewTollFee);
      UtilsKt.hideView(tvMinimum);
    }

    if (receipt.getTechFeeActive()){
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTechFeeValue);
      ((TextView) tvMinimum).setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getTechFee()));
    } else {
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTechFeeValue);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTitleTechFee);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.viewTechFee);
      UtilsKt.hideView(tvMinimum);
    }

    // This row appears when its own flag is set or when the booking came from "Partner" or
    // "mDispatcher", matched case-insensitively. The amount shown is the partner commission rather
    // than a separate booking fee.
    if (receipt.isBookingFeeActive() || "Partner".equalsIgnoreCase(receipt.getBookFrom())
        || "mDispatcher".equalsIgnoreCase(receipt.getBookFrom())){
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvBookingFeeValue);
      ((TextView) tvMinimum).setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getPartnerCommission()));
    } else {
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvBookingFeeValue);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTitleBookingFee);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.viewBookingFee);
      UtilsKt.hideView(tvMinimum);
    }
    if (receipt.getTaxActive()){
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTaxValue);
      ((TextView) tvMinimum).setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getTax()));
    } else {
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTaxValue);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTitleTax);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.viewTax);
      UtilsKt.hideView(tvMinimum);
    }

    if (receipt.getTipActive()){
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTipValue);
      ((TextView) tvMinimum).setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getTip()));
    } else {
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTipValue);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTitleTip);
      UtilsKt.hideView(tvMinimum);

      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.viewTip);
      UtilsKt.hideView(tvMinimum);
    }

    // Sub-total, promo and total are written on every call, whatever the fee flags say.
    tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvSubTotalValue);
    ((TextView) tvMinimum).setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getSubTotal()));

    // Prefixes the formatted promo amount with a minus sign, since it is a deduction from the
    // total.
    tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvPromoValue);
    ((TextView) tvMinimum).setText(String.format("-%s", FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getPromoAmount())));

    tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvTotalValue);
    ((TextView) tvMinimum).setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getTotal()));
  }

  @SuppressLint("InflateParams")
  public final void showAddServicesDialog() {
    // Returns without building anything once the fragment is detached, because the builder and
    // adapter both need the activity.
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);

    LayoutInflater inflater = getLayoutInflater();
    // Inflated with no parent because the dialog builder owns the view; this is what the
    // InflateParams suppression covers.
    View view = inflater.inflate(R.layout.add_services_fee_dialog, null);

    final ListView lvAddiFees = (ListView) view.findViewById(R.id.lvAddiFees);
    final Button btnBack = view.findViewById(R.id.btnBack);

    ArrayAdapter<AdditionalService> mAddServicesAdapter = new AdditionalServicesAdapter(activity, receipt.getCurrencyISO());
    // Only services whose active flag is set reach the list, via filterActiveServices.
    mAddServicesAdapter.addAll(filterActiveServices(receipt.getAdditionalServices()));
    lvAddiFees.setAdapter(mAddServicesAdapter);

    builder.setView(view);
    addServicesDialog = builder.create();
    // Clicking outside cannot close the dialog, so the Back button is the path that returns the
    // user to the sub-total dialog.
    addServicesDialog.setCanceledOnTouchOutside(false);

    UtilsKt.setClickTrackingListener(btnBack, new Function1<View, Unit>() {
      @Override
      public Unit invoke(View it) {
        // Dismisses this dialog, then re-shows the sub-total dialog instance that the
        // additional-services icon cancelled before opening this one.
        addServicesDialog.dismiss();
        subTotalDialog.show();
        return Unit.INSTANCE;
      }
    });

    if (addServicesDialog != null) addServicesDialog.show();

  }

  @SuppressLint("InflateParams")
  public final void showSubTotalDialog() {
    // Returns early when detached, like showAddServicesDialog.
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);

    LayoutInflater inflater = getLayoutInflater();
    View view = inflater.inflate(R.layout.receipt_subtotal_detail_dialog, null);

    TextView tvBasicFareValue = (TextView) view.findViewById(R.id.tvBasicFareValue);
    TextView tvHeavyTraffic = (TextView) view.findViewById(R.id.tvHeavyTrafficValue);
    TextView tvHeavyTrafficTitle = (TextView) view.findViewById(R.id.tvTitleHeavyTraffic);
    View lineHeavyTraffic = view.findViewById(R.id.viewHeavyTraffic);

    TextView tvAdditionalServices = (TextView) view.findViewById(R.id.tvAdditionalServicesValue);
    TextView tvAdditionalServicesTitle = (TextView) view.findViewById(R.id.tvTitleAdditionalServices);
    ImageView imvAddlServices = (ImageView) view.findViewById(R.id.imvAdditionalServices);
    View lineAdditional = view.findViewById(R.id.viewAdditional);

    TextView tvOtherFees = (TextView) view.findViewById(R.id.tvOtherFeeValue);
    TextView tvOtherFeesTitle = (TextView) view.findViewById(R.id.tvTitleOtherFee);
    View lineOtherFees = view.findViewById(R.id.viewOther);

    TextView tvOtherFeesDetail = (TextView) view.findViewById(R.id.tvOtherFeesDetail);
    View lineOtherFeesDetail = view.findViewById(R.id.viewOtherDetail);

    TextView tvSurcharge = (TextView) view.findViewById(R.id.tvSurchargeValue);
    TextView tvSurchargeTitle = (TextView) view.findViewById(R.id.tvTitleSurcharge);
    View lineSurcharge = view.findViewById(R.id.viewSurcharge);

    TextView tvSubTotalValue = (TextView) view.findViewById(R.id.tvSubTotalValue);
    TextView tvMinimum = (TextView) view.findViewById(R.id.tvMinimum);
    Button btnClose = view.findViewById(R.id.btnClose);

    TextView tvAdjustFees = (TextView) view.findViewById(R.id.tvTitleAdjustFee);
    TextView tvAdjustFeesValue = (TextView) view.findViewById(R.id.tvAdjustFeeValue);
    View lineAdjust = view.findViewById(R.id.viewAdjust);

    String currencyISO = receipt.getCurrencyISO();
    // An add-on price of exactly zero hides the adjust-fee value, title and divider. Any other
    // value, including a negative one, is formatted and shown.
    boolean boo = receipt.getAddOnPrice() == 0;
    if (!boo) {
      tvAdjustFeesValue.setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getAddOnPrice()));
    } else {
      UtilsKt.hideView(tvAdjustFees);
      UtilsKt.hideView(tvAdjustFeesValue);
      UtilsKt.hideView(lineAdjust);
    }

    if (receipt.getSubTotal() <= receipt.getMinimum()){
      UtilsKt.showView(tvMinimum);
    } else {
      UtilsKt.hideView(tvMinimum);
    }

    tvBasicFareValue.setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getFare()));
    tvSubTotalValue.setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getSubTotal()));

    if (receipt.getServiceActive()){
      tvAdditionalServices.setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getServiceFee()));
    } else {
      UtilsKt.hideView(tvAdditionalServices);
      UtilsKt.hideView(tvAdditionalServicesTitle);
      UtilsKt.hideView(lineAdditional);
      UtilsKt.hideView(imvAddlServices);
    }
    // Heavy traffic is hidden whenever the transaction status is null or empty. Only with a
    // non-empty status does the heavy-traffic flag decide whether the row shows.
    boolean booo = receipt.getTransactionStatus() == null || receipt.getTransactionStatus().length() == 0;
    if (booo){
      UtilsKt.hideView(tvHeavyTraffic);
      UtilsKt.hideView(tvHeavyTrafficTitle);
      UtilsKt.hideView(lineHeavyTraffic);
    } else {
      if (receipt.getHeavyTrafficActive()){
        tvHeavyTraffic.setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getHeavyTraffic()));
      } else {
        UtilsKt.hideView(tvHeavyTraffic);
        UtilsKt.hideView(tvHeavyTrafficTitle);
        UtilsKt.hideView(lineHeavyTraffic);
      }
    }

    if (receipt.getOtherFeeActive()){
      tvOtherFees.setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getOtherFees()));
    } else {
      UtilsKt.hideView(tvOtherFees);
      UtilsKt.hideView(tvOtherFeesTitle);
      UtilsKt.hideView(lineOtherFees);
    }
    // The free-text note below other fees shows only when add-note is set and the details string
    // is non-empty; this is checked independently of the other-fee flag.
    if (receipt.getAddNote() && receipt.getOtherFeesDetails().length() > 0){
      UtilsKt.showView(tvOtherFeesDetail);
      UtilsKt.showView(lineOtherFeesDetail);

      tvOtherFeesDetail.setText(receipt.getOtherFeesDetails());
    } else {
      UtilsKt.hideView(tvOtherFeesDetail);
      UtilsKt.hideView(lineOtherFeesDetail);
    }
    // The surcharge row shows when rush hour is active or the surcharge parameter is above zero.
    // In both cases the value written is the rush-hour amount.
    if (receipt.getRushHourActive() || receipt.getSurchargeParameter() > 0){
      tvSurcharge.setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, receipt.getRushHour()));
    } else {
      UtilsKt.hideView(tvSurcharge);
      UtilsKt.hideView(tvSurchargeTitle);
      UtilsKt.hideView(lineSurcharge);
    }

    builder.setView(view);
    subTotalDialog = builder.create();
    subTotalDialog.setCanceledOnTouchOutside(false);

    // Close cancels rather than dismisses. The add-services Back button can still call show on
    // this instance afterwards.
    UtilsKt.setClickTrackingListener(btnClose, new Function1<View, Unit>() {
      @Override
      public Unit invoke(View it) {
        if (subTotalDialog != null) {
          subTotalDialog.cancel();
        }
        return Unit.INSTANCE;
      }
    });

    UtilsKt.setClickTrackingListener(imvAddlServices, new Function1<View, Unit>() {
      @Override
      public Unit invoke(View it) {
        // Does nothing when the receipt has no additional services, so the sub-total dialog stays
        // open. Otherwise it opens the add-services dialog first and then cancels this one.
        if (receipt.getAdditionalServices() != null &&
            !receipt.getAdditionalServices().isEmpty()){
          openAddServices(RateDetailFragment.this);
          if (subTotalDialog != null) {
            subTotalDialog.cancel();
          }
        }
        return Unit.INSTANCE;
      }
    });

    if (subTotalDialog != null) subTotalDialog.show();

  }

  @Override
  public int getLayoutId() {
    return R.layout.rate_detail_frag;
  }

  @Override
  public void onViewCreated( View view,  Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setHasOptionsMenu(true);

    // The receipt is resolved here, so it stays null until the view exists.
    receipt = getViewModel().findReceipt(receiptId);
    // The minimum notice starts hidden; populateReceiptViews shows it again only when a receipt is
    // found and meets the minimum rule.
    View tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.tvMinimum);
    UtilsKt.hideView(tvMinimum);
    if (receipt != null) {
      populateReceiptViews();
    }

    // The view model decides whether the sub-total icon is tappable; when it is not, the icon is
    // hidden.
    if (getViewModel().canShowSubTotalDetail()){
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.imvSubTotal);
      UtilsKt.setClickTrackingListener(tvMinimum, new Function1<View, Unit>() {
        @Override
        public Unit invoke(View it) {
          // Guards the tap because showSubTotalDialog reads receipt fields without a null check.
          if (receipt != null) {
            openSubTotalDetail(RateDetailFragment.this);
          }
          return Unit.INSTANCE;
        }
      });
    } else {
      tvMinimum = getView() == null ? null : getView().findViewById(ViewIds.imvSubTotal);
      UtilsKt.hideView(tvMinimum);
    }
  }

  /**
   * Static entry point that the anonymous click listeners call to open the add-services dialog on
   * the given fragment.
   */
  public static final void openAddServices(RateDetailFragment fragment) {
    fragment.showAddServicesDialog();
  }

  /**
   * Static entry point used by the sub-total icon listener to build and show the sub-total dialog.
   */
  public static final void openSubTotalDetail(RateDetailFragment fragment) {
    fragment.showSubTotalDialog();
  }

  /**
   * Returns the fragment's receipt as it stands, which may be null before or without a successful
   * lookup.
   */
  public static final Booking getReceipt(RateDetailFragment fragment) {
    return fragment.receipt;
  }

  /**
   * Returns whichever sub-total dialog was last created, or null if none has been built.
   */
  public static final AlertDialog getSubTotalDialog(RateDetailFragment fragment) {
    return fragment.subTotalDialog;
  }

  /**
   * Returns the most recently built add-services dialog, or null if none has been built.
   */
  public static final AlertDialog getAddServicesDialog(RateDetailFragment fragment) {
    return fragment.addServicesDialog;
  }

}
