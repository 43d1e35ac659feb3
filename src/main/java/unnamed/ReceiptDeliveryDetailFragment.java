/*
 * Shows the receipt for a completed delivery: toolbar title, completion time, order number, driver
 * details, fare, points, rating, payment method and the list of pickup, merchant and recipient
 * stops. onViewCreated first attaches the presenter observers and the bottom-sheet title
 * switching, then calls bindReceipt, then sets up the tip and rating controls. Choosing a tip or
 * changing the driver rating launches the rating screen with request code 11; on return the
 * controls are reset while ratingPending stops the reset from relaunching it. The mail action
 * opens an email dialog that sends the receipt through the presenter, and the answer comes back
 * through mailResponseState as a toast. The receipt, tip, email and ratingPending fields are the
 * state these steps share.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import androidx.core.text.HtmlCompat;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.package_info_detail.PackageInfoDetailActivity;
import com.ralvalix.pegasus.ui.rating.RatingActivity;
import com.mivitra.ashevilletaxi.R;
import com.squareup.otto.Subscribe;
import com.stripe.android.Stripe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public final class ReceiptDeliveryDetailFragment extends BaseFragment<ReceiptViewModel> {
    /**
     * Booking shown on this screen. onViewCreated stops before any binding when it is null, and
     * most methods read it from this field rather than taking it as an argument.
     */
    @Inject
    @Nullable
    public Booking receipt;

    /**
     * Bottom-sheet behaviour of frPackageInfo, assigned in onViewCreated. The state listener reads
     * the current sheet state from it.
     */
    public BottomSheetBehavior<?> behavior;

    /**
     * Trimmed address from the last valid Send press in the email dialog. handleSendReceiptResult
     * inserts it into the success message, so it must be set before the server answer is handled.
     */
    public String email;
    public Stripe stripe;
    /**
     * Mail action item kept from onCreateOptionsMenu. It stays null until the menu is created, so
     * the sheet listener checks it before hiding or showing it.
     */
    public MenuItem mailMenuItem;
    /**
     * Preset tip amounts for the first three radio buttons, filled by bindTipOptions. A position
     * whose option has no positive amount in the receipt's currency keeps 0.0, and that 0.0 is
     * what its button then applies.
     */
    public double tip5;
    public double tip10;
    public double tip15;
    // Set when returning from the rating screen, so that resetting the rating controls does not open it again.
    public boolean ratingPending;
    // A completed delivery can be tipped and rated for three days.
    public final int tipWindowMillis = 259200000;
    /**
     * Tip handed to the rating screen. -1.0 stands for no tip chosen and is restored whenever the
     * radio group is cleared.
     */
    public Double tip = -1.0;

    @Inject
    public ReceiptDeliveryDetailFragment() {
    }

    /**
     * Wires the screen in a fixed order: presenter observers, the bottom sheet, receipt binding,
     * the tip section, then the rating bar and tip radio listeners. setHasOptionsMenu comes before
     * the receipt check, so the mail action is created even when no receipt is set.
     */
    @Override
    public void onViewCreated(View view, Bundle args) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, args);
        setHasOptionsMenu(true);
        // Without a receipt the view stays as inflated: no observers, listeners or bindings are
        // attached.
        if (receipt == null)
            return;
        // When there is no presenter the email-sent observer is skipped, but the checkNotNull a
        // few steps below still requires one.
        ReceiptViewModel vm = getPresenter();
        if (vm != null) {
            // Each change of the email-sent state opens the report-issues dialog. The Boolean
            // value itself is never read.
            LiveData2<Boolean> emailSentState = vm.getEmailSentState();
            if (emailSentState != null) {
                LifecycleOwner owner = getViewLifecycleOwner();
                Intrinsics.checkNotNullExpressionValue(owner, "viewLifecycleOwner");
                Observer<Boolean> obs = new Observer<Boolean>() {
                    @Override public final void onChanged(Boolean sent) {
                        ReceiptViewModel vv = getPresenter();
                        Intrinsics.checkNotNull(vv);

                        // The subject combines the fleet name with the booking id. The id is
                        // passed as null if the receipt field has been cleared by then.
                        String subject = getString(
                                R.string.report_issues_subject,
                                vv.getFleetName(),
                                receipt != null ? receipt.getBookId() : null
                        );
                        Intrinsics.checkNotNullExpressionValue(subject, "getString(\n                    R.string.report_issues_subject,\n                    presenter!!.fleetName,\n                    receipt?.bookId\n                )");

                        ReceiptViewModel vm2 = getPresenter();
                        Intrinsics.checkNotNull(vm2);
                        new ReportIssuesDialog(subject, vm2, ReceiptDeliveryDetailFragment.this).show(getChildFragmentManager(), null);
                    }
                };
                // Observing with the view's lifecycle owner stops delivery once the view is
                // destroyed, so a recreated view does not keep an old observer.
                emailSentState.observe(owner, obs);
            }
        }
        vm = getPresenter();
        Intrinsics.checkNotNull(vm);
        // Send-receipt responses go to handleSendReceiptResult. A null response fails the
        // checkNotNull in the observer.
        LiveData2<SendReceiptResponse> mailResponseState = vm.getMailResponseState();
        LifecycleOwner responseOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(responseOwner, "viewLifecycleOwner");
        mailResponseState.observe(responseOwner, new Observer<SendReceiptResponse>() {
            @Override public final void onChanged(SendReceiptResponse resp) {
                Intrinsics.checkNotNull(resp);
                handleSendReceiptResult(resp);
            }
        });
        View rootView1 = getView();
        // BottomSheetBehavior.from throws unless frPackageInfo sits in a CoordinatorLayout with a
        // bottom-sheet behaviour, so the layout must keep that structure.
        BottomSheetBehavior<?> sheetBehavior = BottomSheetBehavior.from(rootView1 != null ? rootView1.findViewById(ViewIds.frPackageInfo) : null);
        Intrinsics.checkNotNullExpressionValue(sheetBehavior, "from(frPackageInfo)");
        this.behavior = sheetBehavior;
        BottomSheetBehavior<?> behv = this.behavior;
        if (behv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("behavior");
            throw null;
        }
        // The listener ignores the state it is given and reads the state from the stored behaviour
        // instead.
        UtilsKt.setBottomSheetListener(behv, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer state) {
                BottomSheetBehavior<?> innerBehavior = behavior;
                if (innerBehavior == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("behavior");
                    throw null;
                }
                // 3 and 4 are BottomSheetBehavior's expanded and collapsed states. Any other
                // state, such as dragging or settling, leaves the toolbar and the menu unchanged.
                int cur = innerBehavior.getState();
                switch (cur) {
                    // Expanded: the mail action is hidden and the toolbar shows the
                    // package-details title.
                    case 3: {
                        MenuItem item = mailMenuItem;
                        if (item != null)
                            item.setVisible(false);
                        String title = getString(R.string.package_details);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.package_details)");
                        setToolbarTitle(title);
                        break;
                    }
                    // Collapsed: the mail action comes back and the title is picked as in
                    // bindReceipt, trying shop-for-you first, then the presenter's delivery
                    // service name, then the default book-delivery string.
                    case 4: {
                        MenuItem item = mailMenuItem;
                        if (item != null)
                            item.setVisible(true);
                        DeliveryInfo df = (receipt != null) ? receipt.getDeliveryInfo() : null;
                        Boolean shopForYou = (df != null) ? df.isShopForYou() : null;
                        if (Intrinsics.areEqual(shopForYou, Boolean.TRUE)) {
                            String str = getString(R.string.shop_for_you);
                            Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.shop_for_you)");
                            setToolbarTitle(str);
                        } else {
                            ReceiptViewModel tmp = getPresenter();
                            String label = (tmp != null) ? tmp.getServiceName("delivery") : null;
                            if (label == null) {
                                String str2 = getString(R.string.book_delivery);
                                Intrinsics.checkNotNullExpressionValue(str2, "getString(R.string.book_delivery)");
                                label = str2;
                            }
                            setToolbarTitle(label);
                        }
                        break;
                    }
                    default:
                        break;
                }
                return Unit.INSTANCE;
            }
        });
        // bindReceipt runs before this block, so the add-tip visibility chosen here replaces
        // whatever bindTipOptions set for an empty option list.
        Intrinsics.checkNotNull(receipt);
        bindReceipt(receipt);
        // The add-tip area appears only while isTipEligible holds. Inside it, viewTip is shown
        // only when hasTipPaidByCard accepts the payment method.
        if (isTipEligible()) {
            View tipSection = getView();
            View emptyAddTip = tipSection != null ? tipSection.findViewById(ViewIds.viewAddTip) : null;
            Intrinsics.checkNotNullExpressionValue(emptyAddTip, "viewAddTip");
            UtilsKt.visible(emptyAddTip);
            boolean hasTipCard = hasTipPaidByCard();
            if (hasTipCard) {
                View tipViewPaid = getView();
                View paidTipView = tipViewPaid != null ? tipViewPaid.findViewById(ViewIds.viewTip) : null;
                Intrinsics.checkNotNullExpressionValue(paidTipView, "viewTip");
                UtilsKt.visible(paidTipView);
            } else {
                View tipViewHide = getView();
                View hiddenTip = tipViewHide != null ? tipViewHide.findViewById(ViewIds.viewTip) : null;
                Intrinsics.checkNotNullExpressionValue(hiddenTip, "viewTip");
                UtilsKt.gone(hiddenTip);
            }
        } else {
            View tipSection = getView();
            View hiddenAddTip = tipSection != null ? tipSection.findViewById(ViewIds.viewAddTip) : null;
            Intrinsics.checkNotNullExpressionValue(hiddenAddTip, "viewAddTip");
            UtilsKt.gone(hiddenAddTip);
        }
        // The upper rating bar is made editable. Every rating change, whether from the user or
        // from setRating in onActivityResult, calls startRating, which skips the launch while
        // ratingPending is set.
        View rtb = getView();
        ((RatingBar) (rtb != null ? rtb.findViewById(ViewIds.rtbDriver) : null)).setIsIndicator(false);
        View rtb2 = getView();
        ((RatingBar) (rtb2 != null ? rtb2.findViewById(ViewIds.rtbDriver) : null))
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public final void onRatingChanged(RatingBar rb, float rating, boolean fromUser) {
                        startRating();
                    }
                });
        View rg = getView();
        RadioGroup radioGroup = (RadioGroup) (rg != null ? rg.findViewById(ViewIds.rdgTips) : null);
        // A checked id of -1 means the group was cleared. The three preset buttons apply their
        // stored amounts at once, and the more button opens the custom amount dialog.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != -1) {
                    if (checkedId != R.id.rdbMore) {
                        // Preset buttons return straight after applyTip, so they never touch
                        // ratingPending here; startRating handles the flag for them.
                        switch (checkedId) {
                            case R.id.rdb5:
                                applyTip(tip5);
                                break;
                            case R.id.rdb10:
                                applyTip(tip10);
                                break;
                            case R.id.rdb15:
                                applyTip(tip15);
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    // The flag is cleared whether or not the dialog opened, so only the first
                    // check of the more button after a return is skipped.
                    if (!ratingPending)
                        showTipDialog();
                    ratingPending = false;
                } else {
                    // Clearing the group resets the tip to the no-tip value -1.0 and hides the
                    // tip-choice text.
                    tip = -1.0;
                    View viewById = getView();
                    View choose = viewById != null ? viewById.findViewById(ViewIds.tvTipChooses) : null;
                    Intrinsics.checkNotNullExpressionValue(choose, "tvTipChooses");
                    UtilsKt.gone(choose);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.receipt_delivery_detail_frag;
    }

    /**
     * Inflates the mail action and keeps its item, so the bottom-sheet listener can hide it while
     * the sheet is expanded.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        inflater.inflate(R.menu.action_mail, menu);
        this.mailMenuItem = menu.findItem(R.id.actionMail);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The mail action is consumed by opening the email dialog. Any other item goes to the
        // superclass.
        if (item.getItemId() == R.id.actionMail) {
            showSendMailDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the receipt views from the booking in this order: title, tip presets, completion time,
     * order number, tip question, driver block, fare, points, rating, payment status and the
     * delivery stops. The completed time must be non-null, and the presenter must be set for the
     * time, avatar and payment steps.
     */
    public final void bindReceipt(Booking receipt) {
        DeliveryInfo di = receipt.getDeliveryInfo();
        if (Intrinsics.areEqual(di != null ? di.isShopForYou() : null, Boolean.TRUE)) {
            String str = getString(R.string.shop_for_you);
            Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.shop_for_you)");
            setToolbarTitle(str);
        } else {
            ReceiptViewModel vc = getPresenter();
            String custom = (vc != null) ? vc.getServiceName("delivery") : null;
            if (custom == null) {
                String d = getString(R.string.book_delivery);
                Intrinsics.checkNotNullExpressionValue(d, "getString(R.string.book_delivery)");
                custom = d;
            }
            setToolbarTitle(custom);
        }
        this.bindTipOptions();

        // The top avatar and its progress view are always hidden. The driver photo appears only
        // inside the driver block further down.
        View emptyAv = getView();
        View av = emptyAv != null ? emptyAv.findViewById(ViewIds.imvDriverAvatar) : null;
        Intrinsics.checkNotNullExpressionValue(av, "imvDriverAvatar");
        UtilsKt.gone(av);

        View pg = getView();
        View avatarPg = pg != null ? pg.findViewById(ViewIds.pgAvatarDriver) : null;
        Intrinsics.checkNotNullExpressionValue(avatarPg, "pgAvatarDriver");
        UtilsKt.gone(avatarPg);

        // Below, today is moved one day ahead, so after the set call it holds tomorrow. Calendar
        // rolls over month ends: on 31 January it becomes 1 February, and tomorrowDayOfMonth is 1.
        Calendar today = Calendar.getInstance();
        Calendar completedTime = Calendar.getInstance();
        DateUtils du = DateUtils.Instance;
        String completedStr = receipt.getCompletedTime();
        Intrinsics.checkNotNull(completedStr);
        // parseDate must accept the completedTime text. A null completed time already fails the
        // checkNotNull before it.
        completedTime.setTimeInMillis(du.parseDate(completedStr).getTime());
        int dayToday = today.get(Calendar.DAY_OF_MONTH);
        today.set(Calendar.DAY_OF_MONTH, dayToday + 1);
        int tomorrowDayOfMonth = today.get(Calendar.DAY_OF_MONTH);
        int completedDayOfMonth = completedTime.get(Calendar.DAY_OF_MONTH);

        // This compares the day, month and year, so a completion on the 14th of an earlier month
        // does not match.
        if (dayToday == completedDayOfMonth && Calendar.getInstance().get(Calendar.MONTH) == completedTime.get(Calendar.MONTH) && Calendar.getInstance().get(Calendar.YEAR) == completedTime.get(Calendar.YEAR)) {
            TextView timeView = getView() != null ? (TextView) getView().findViewById(ViewIds.tv_time) : null;
            StringCompanionObject fmt = StringCompanionObject.INSTANCE;
            DateUtils dui = DateUtils.Instance;
            String completedStr2 = receipt.getCompletedTime();
            String timePart = (completedStr2 != null) ? completedStr2 : "";
            ReceiptViewModel vs = getPresenter();
            Intrinsics.checkNotNull(vs);
            // formatDate gets the raw completion text, a null second argument and the repository's
            // isSynced flag. Its result fills the first slot of "%s (%s)" and the today label
            // fills the second.
            String formatted = String.format("%s (%s)", Arrays.copyOf(new Object[]{dui.formatDate(timePart, null, vs.getRepository().isSynced()), getString(R.string.today)}, 2));
            Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
            timeView.setText(formatted);
        } else if (tomorrowDayOfMonth == completedTime.get(Calendar.DAY_OF_MONTH) && today.get(Calendar.MONTH) == completedTime.get(Calendar.MONTH)) {
            TextView timeView = getView() != null ? (TextView) getView().findViewById(ViewIds.tv_time) : null;
            StringCompanionObject fmt = StringCompanionObject.INSTANCE;
            DateUtils dui = DateUtils.Instance;
            String completedStr3 = receipt.getCompletedTime();
            String timeStr = (completedStr3 != null) ? completedStr3 : "";
            ReceiptViewModel vt = getPresenter();
            Intrinsics.checkNotNull(vt);
            String formatted2 = String.format("%s (%s)", Arrays.copyOf(new Object[]{dui.formatDate(timeStr, null, vt.getRepository().isSynced()), getString(R.string.tomorrow)}, 2));
            Intrinsics.checkNotNullExpressionValue(formatted2, "java.lang.String.format(format, *args)");
            timeView.setText(formatted2);
        } else {
            TextView timeView2 = getView() != null ? (TextView) getView().findViewById(ViewIds.tv_time) : null;
            DateUtils dui = DateUtils.Instance;
            String completedStr4 = receipt.getCompletedTime();
            String timeVal = (completedStr4 != null) ? completedStr4 : "";
            ReceiptViewModel vv = getPresenter();
            Intrinsics.checkNotNull(vv);
            timeView2.setText(dui.formatDate(timeVal, null, vv.getRepository().isSynced()));
        }

        TextView orderId = getView() != null ? (TextView) getView().findViewById(ViewIds.tv_order_id) : null;
        StringCompanionObject fmt2 = StringCompanionObject.INSTANCE;
        // A booking id of 1234 shows as #1234. A null id shows as #null, because String.format
        // prints null that way.
        String orderFormatted = String.format("#%s", Arrays.copyOf(new Object[]{receipt.getBookId()}, 1));
        Intrinsics.checkNotNullExpressionValue(orderFormatted, "java.lang.String.format(format, *args)");
        orderId.setText(orderFormatted);

        // The tip question carries the currency symbol that FormatUtils.parseCurrency gives for
        // the receipt's ISO code.
        View title = getView();
        ((TextView) (title != null ? title.findViewById(ViewIds.tvTitleAddTip) : null))
                .setText(getString(R.string.question_ask_for_tip, FormatUtils.INSTANCE.parseCurrency(receipt.getCurrencyISO()).getSymbol()));

        // The driver block is shown only when a first or full name exists. Inside it, the vehicle
        // and the plate each hide on their own when they are empty.
        String name = receipt.getDriverFirstOrFullName();
        if (!(name == null || name.length() == 0)) {
            View dinf = getView();
            View infoBlock = dinf != null ? dinf.findViewById(ViewIds.ctlDriverInfo) : null;
            Intrinsics.checkNotNullExpressionValue(infoBlock, "ctlDriverInfo");
            UtilsKt.visible(infoBlock);

            View nameView = getView();
            AppCompatTextView tvName = (AppCompatTextView) (nameView != null ? nameView.findViewById(ViewIds.tvName) : null);
            Intrinsics.checkNotNull(tvName);
            tvName.setText(name);

            String vehicle = receipt.getVehicleType();
            if (!(vehicle == null || vehicle.isEmpty())) {
                View carInfoView = getView();
                ((AppCompatTextView) (carInfoView != null ? carInfoView.findViewById(ViewIds.tvCarInfo) : null))
                        .setText(receipt.getVehicleType());
            } else {
                View carInfo = getView();
                View carInfoGone = carInfo != null ? carInfo.findViewById(ViewIds.tvCarInfo) : null;
                Intrinsics.checkNotNullExpressionValue(carInfoGone, "tvCarInfo");
                UtilsKt.gone(carInfoGone);
            }

            String plate = receipt.getPlateNumber();
            if (!(plate == null || plate.isEmpty())) {
                View plateView = getView();
                ((AppCompatTextView) (plateView != null ? plateView.findViewById(ViewIds.tvLicensePlate) : null))
                        .setText(receipt.getPlateNumber());
            } else {
                View plateGone = getView();
                View plateGoneView = plateGone != null ? plateGone.findViewById(ViewIds.tvLicensePlate) : null;
                Intrinsics.checkNotNullExpressionValue(plateGoneView, "tvLicensePlate");
                UtilsKt.gone(plateGoneView);
            }

            // A non-null avatar URL first goes through appendCacheBuster with the presenter's
            // selected currency. Only a non-empty result is loaded, and otherwise the photo's
            // progress view is simply hidden.
            String avatarUrl = receipt.getAvatar();
            if (avatarUrl != null) {
                ReceiptViewModel avatarPresenter = getPresenter();
                Intrinsics.checkNotNull(avatarPresenter);
                avatarUrl = UtilsKt.appendCacheBuster(avatarUrl, avatarPresenter.getSelectedCurrency());
            }
            if (!(avatarUrl == null || avatarUrl.isEmpty())) {
                BitmapTypeRequest<String> req = Glide.with(getActivity()).load(avatarUrl).asBitmap();
                // The bitmap request hides the driver-photo progress view whether loading fails or
                // succeeds.
                req.listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        Intrinsics.checkNotNullParameter(model, "model");
                        Intrinsics.checkNotNullParameter(target, "target");
                        View vx = getView();
                        View pgx = vx != null ? vx.findViewById(ViewIds.pgAvatarDriver1) : null;
                        Intrinsics.checkNotNullExpressionValue(pgx, "pgAvatarDriver1");
                        UtilsKt.gone(pgx);
                        // Returning false leaves Glide's default handling in place, so the target
                        // is still updated after the progress view is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Intrinsics.checkNotNullParameter(resource, "resource");
                        Intrinsics.checkNotNullParameter(model, "model");
                        Intrinsics.checkNotNullParameter(target, "target");
                        View vx = getView();
                        View pgReady = vx != null ? vx.findViewById(ViewIds.pgAvatarDriver1) : null;
                        Intrinsics.checkNotNullExpressionValue(pgReady, "pgAvatarDriver1");
                        UtilsKt.gone(pgReady);
                        // false again lets Glide set the bitmap into imvDriverAvatar1 itself.
                        return false;
                    }
                });
                View img = getView();
                req.into((ImageView) (img != null ? img.findViewById(ViewIds.imvDriverAvatar1) : null));
            } else {
                View avatarSpin = getView();
                View pgAvatar = avatarSpin != null ? avatarSpin.findViewById(ViewIds.pgAvatarDriver1) : null;
                Intrinsics.checkNotNullExpressionValue(pgAvatar, "pgAvatarDriver1");
                UtilsKt.gone(pgAvatar);
            }
        } else {
            View infoGone = getView();
            View ctlHide = infoGone != null ? infoGone.findViewById(ViewIds.ctlDriverInfo) : null;
            Intrinsics.checkNotNullExpressionValue(ctlHide, "ctlDriverInfo");
            UtilsKt.gone(ctlHide);
        }

        // The fare is the receipt total formatted in the receipt's currency.
        View fareView = getView();
        ((TextView) (fareView != null ? fareView.findViewById(ViewIds.tv_fare_value) : null))
                .setText(FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTotal()));

        // Points are shown only when above zero. For example, 25 points fill the points string
        // with "+25". Zero or a negative value hides the label, the value and the divider
        // together.
        if (receipt.getPointsEarned() > 0) {
            View pointVal = getView();
            ((TextView) (pointVal != null ? pointVal.findViewById(ViewIds.tvPointValue) : null))
                    .setText(getString(R.string.points, Intrinsics.stringPlus("+", receipt.getPointsEarned())));
            View pointLabel = getView();
            View ptLab = pointLabel != null ? pointLabel.findViewById(ViewIds.tvPoint) : null;
            Intrinsics.checkNotNullExpressionValue(ptLab, "tvPoint");
            UtilsKt.visible(ptLab);
            View pointValView = getView();
            View ptValView = pointValView != null ? pointValView.findViewById(ViewIds.tvPointValue) : null;
            Intrinsics.checkNotNullExpressionValue(ptValView, "tvPointValue");
            UtilsKt.visible(ptValView);
            View pointDiv = getView();
            View divPt = pointDiv != null ? pointDiv.findViewById(ViewIds.viewPoint) : null;
            Intrinsics.checkNotNullExpressionValue(divPt, "viewPoint");
            UtilsKt.visible(divPt);
        } else {
            View pointGone = getView();
            View hiddenTv = pointGone != null ? pointGone.findViewById(ViewIds.tvPoint) : null;
            Intrinsics.checkNotNullExpressionValue(hiddenTv, "tvPoint");
            UtilsKt.gone(hiddenTv);
            View pointValGoneView = getView();
            View hiddenVal = pointValGoneView != null ? pointValGoneView.findViewById(ViewIds.tvPointValue) : null;
            Intrinsics.checkNotNullExpressionValue(hiddenVal, "tvPointValue");
            UtilsKt.gone(hiddenVal);
            View pointSep = getView();
            View hiddenSep = pointSep != null ? pointSep.findViewById(ViewIds.viewPoint) : null;
            Intrinsics.checkNotNullExpressionValue(hiddenSep, "viewPoint");
            UtilsKt.gone(hiddenSep);
        }

        // A non-zero driver rate means the driver was already rated, so the read-only rated
        // section is shown with that rate and its comment.
        if (receipt.getDriverRate() != 0) {
            View rbSection = getView();
            View viewRated = rbSection != null ? rbSection.findViewById(ViewIds.viewRatted) : null;
            Intrinsics.checkNotNullExpressionValue(viewRated, "viewRatted");
            UtilsKt.visible(viewRated);
            bindDriverRating((float) receipt.getDriverRate(), receipt.getRatingComment());
        } else {
            View rbHide = getView();
            View viewRatedHide = rbHide != null ? rbHide.findViewById(ViewIds.viewRatted) : null;
            Intrinsics.checkNotNullExpressionValue(viewRatedHide, "viewRatted");
            UtilsKt.gone(viewRatedHide);
        }

        // addDeliveryPoints only appends to llPersonalInfo and never clears it, so each call adds
        // a full set of stop views.
        bindPaymentStatus(receipt);
        addDeliveryPoints(receipt);
    }

    /**
     * Puts the presenter's tip options on the preset buttons in list order: option 0 on rdb5,
     * option 1 on rdb10, option 2 on rdb15. Options beyond the third are skipped. With no
     * presenter or no list nothing changes, and an empty list hides the add-tip area.
     */
    public final void bindTipOptions() {
        ReceiptViewModel rvm = getPresenter();
        List<AppConfig.TipDefaultValue> opts = rvm != null ? rvm.getFareItems() : null;
        if (opts == null) return;

        boolean none = opts.isEmpty();
        if (none) {
            View rb = getView();
            View addTip = rb != null ? rb.findViewById(ViewIds.viewAddTip) : null;
            Intrinsics.checkNotNullExpressionValue(addTip, "viewAddTip");
            UtilsKt.gone(addTip);
            return;
        }

        int i = 0;
        for (AppConfig.TipDefaultValue one : opts) {
            // Each option must carry a value list. The amount used is the first entry in the
            // receipt's currency.
            ArrayList<Price> rawVals = one.getValues();
            Intrinsics.checkNotNull(rawVals);
            Price chosen = findFirstMatchingCurrency(rawVals);
            Double matchedVal = chosen != null ? chosen.getValue() : null;
            // An option without a positive amount in that currency leaves its button text and
            // stored amount untouched, but it still uses up its position. For example, if the
            // first option has no match, rdb5 keeps its inflated text while the second option
            // still goes to rdb10.
            if (matchedVal != null && matchedVal > 0.0) {
                String formatted5 = FormatUtils.INSTANCE.formatCompact(matchedVal);
                switch (i) {
                    case 0: {
                        View rbFive = getView();
                        RadioButton rb5 = (RadioButton) (rbFive != null ? rbFive.findViewById(ViewIds.rdb5) : null);
                        rb5.setText(formatted5);
                        tip5 = matchedVal;
                        break;
                    }
                    case 1: {
                        View rbTen = getView();
                        RadioButton rb10 = (RadioButton) (rbTen != null ? rbTen.findViewById(ViewIds.rdb10) : null);
                        rb10.setText(formatted5);
                        tip10 = matchedVal;
                        break;
                    }
                    case 2: {
                        View rb15V = getView();
                        RadioButton rb15 = (RadioButton) (rb15V != null ? rb15V.findViewById(ViewIds.rdb15) : null);
                        rb15.setText(formatted5);
                        tip15 = matchedVal;
                        break;
                    }
                    default:
                        break;
                }
            }
            i++;
        }
    }

    /**
     * Shows a finished rating on the read-only lower bar, together with a word label and the
     * rating comment.
     */
    public final void bindDriverRating(float stars, String comment) {
        View rb = getView();
        RatingBar ratingBar = (RatingBar) (rb != null ? rb.findViewById(ViewIds.rtbDriver2) : null);
        ratingBar.setIsIndicator(true);
        View rb2 = getView();
        RatingBar rtb2 = (RatingBar) (rb2 != null ? rb2.findViewById(ViewIds.rtbDriver2) : null);
        rtb2.setRating(stars);

        // The label uses the integer part of the stars, so 4.5 counts as 4 and gets near_perfect.
        // 0, or anything above 5, gets an empty label.
        View rank = getView();
        ((AppCompatTextView) (rank != null ? rank.findViewById(ViewIds.tvRank) : null)).setText((int) stars != 1 ? (
                (int) stars != 2 ? (
                        (int) stars != 3 ? (
                                (int) stars != 4 ? (
                                        (int) stars != 5 ? "" : getString(R.string.perfect)
                                ) : getString(R.string.near_perfect)
                        ) : getString(R.string.rating_ok)
                ) : getString(R.string.poor)
        ) : getString(R.string.terrible));

        // A null or empty comment hides the divider and the comment view. A present comment only
        // sets the text and does not make those views visible again.
        String txt = comment;
        if (txt == null || txt.length() == 0) {
            View lv = getView();
            View line = lv != null ? lv.findViewById(ViewIds.viewLine) : null;
            Intrinsics.checkNotNullExpressionValue(line, "viewLine");
            UtilsKt.gone(line);
            View lv2 = getView();
            View tvc = lv2 != null ? lv2.findViewById(ViewIds.tvComment) : null;
            Intrinsics.checkNotNullExpressionValue(tvc, "tvComment");
            UtilsKt.gone(tvc);
        } else {
            View lv3 = getView();
            ((TextView) (lv3 != null ? lv3.findViewById(ViewIds.tvComment) : null)).setText(comment);
        }
    }

    /**
     * Picks the payment text and icon from the payment status. When the status is neither pending
     * nor partial, they come from the transaction status instead.
     */
    public final void bindPaymentStatus(Booking r) {
        String stat = r.getPaymentStatus();
        // "pending" shows the pending-payment note. The label and the icon come from the first
        // requested payment type, with 0 used when that type is missing.
        if (Intrinsics.areEqual(stat, "pending")) {
            View p = getView();
            View tvPending = p != null ? p.findViewById(ViewIds.tv_partial_payment) : null;
            Intrinsics.checkNotNullExpressionValue(tvPending, "tv_partial_payment");
            UtilsKt.visible(tvPending);
            View p2 = getView();
            ((TextView) (p2 != null ? p2.findViewById(ViewIds.tv_partial_payment) : null)).setText(R.string.pending_payment);

            int labelRes = Book.Companion.paymentLabel(r.getFirstRqPaymentType() != null ? r.getFirstRqPaymentType() : 0);
            View p3 = getView();
            ((AppCompatTextView) (p3 != null ? p3.findViewById(ViewIds.tv_payment_method) : null)).setText(labelRes);

            Integer icon = getPaymentIcon(r);
            View p4 = getView();
            ((AppCompatTextView) (p4 != null ? p4.findViewById(ViewIds.tv_payment_method) : null))
                    .setCompoundDrawablesWithIntrinsicBounds(icon != null ? icon : 0, 0, 0, 0);
        } else if (Intrinsics.areEqual(stat, "partial")) {
            // For a partial payment the note is an HTML message filled with the charged amount,
            // the full total and the status label. For example, a charge of 10 against a total of
            // 25 fills the first two placeholders with those two amounts, formatted in the receipt
            // currency.
            View p1 = getView();
            View tvPartial = p1 != null ? p1.findViewById(ViewIds.tv_partial_payment) : null;
            Intrinsics.checkNotNullExpressionValue(tvPartial, "tv_partial_payment");
            UtilsKt.visible(tvPartial);

            String totalCharged = FormatUtils.INSTANCE.formatCurrency(r.getCurrencyISO(), r.getTotalCharged());
            String totalPrice = FormatUtils.INSTANCE.formatCurrency(r.getCurrencyISO(), r.getTotal());
            String transName = getString(Booking.Companion.getStatusLabelRes(r.getTransactionStatus(), r.getCanceller()));
            Intrinsics.checkNotNullExpressionValue(transName, "getString(Receipt.paiByString(transactionStatus, canceller))");

            String msg = getString(R.string.partail_payment_message, totalCharged, totalPrice, transName);
            View p5 = getView();
            ((TextView) (p5 != null ? p5.findViewById(ViewIds.tv_partial_payment) : null))
                    .setText(HtmlCompat.fromHtml(msg, 63));

            int labelRes2 = Book.Companion.paymentLabel(r.getFirstRqPaymentType() != null ? r.getFirstRqPaymentType() : 0);
            View p6 = getView();
            ((AppCompatTextView) (p6 != null ? p6.findViewById(ViewIds.tv_payment_method) : null)).setText(labelRes2);

            Integer ic = getPaymentIcon(r);
            View p7 = getView();
            ((AppCompatTextView) (p7 != null ? p7.findViewById(ViewIds.tv_payment_method) : null))
                    .setCompoundDrawablesWithIntrinsicBounds(ic != null ? ic : 0, 0, 0, 0);
        } else {
            // Any other case is matched on the lower-cased transaction status. Locale.US keeps the
            // lower-casing the same whatever the device language. A null status becomes the empty
            // string and falls to the default branch.
            ReceiptViewModel walletPresenter = getPresenter();
            Intrinsics.checkNotNull(walletPresenter);
            boolean customWallet = walletPresenter.isWalletCustomized();
            String ts = r.getTransactionStatus();
            String normalized = ts;
            if (ts != null) {
                normalized = ts.toLowerCase(Locale.US);
                Intrinsics.checkNotNullExpressionValue(normalized, "(this as java.lang.String).toLowerCase(locale)");
            }
            switch (normalized != null ? normalized : "") {
                // Canceled, no-show and incident bookings show their status label in the note line
                // and hide the payment method line.
                case "canceled":
                case "noshow":
                case "incident": {
                    View p1 = getView();
                    View ppm = p1 != null ? p1.findViewById(ViewIds.tv_partial_payment) : null;
                    Intrinsics.checkNotNullExpressionValue(ppm, "tv_partial_payment");
                    UtilsKt.visible(ppm);
                    View p2 = getView();
                    TextView partialView = (TextView) (p2 != null ? p2.findViewById(ViewIds.tv_partial_payment) : null);
                    Intrinsics.checkNotNull(partialView);
                    partialView.setText(Booking.Companion.getStatusLabelRes(r.getTransactionStatus(), r.getCanceller()));
                    View p3 = getView();
                    View hidePm = p3 != null ? p3.findViewById(ViewIds.tv_payment_method) : null;
                    Intrinsics.checkNotNullExpressionValue(hidePm, "tv_payment_method");
                    UtilsKt.gone(hidePm);
                    break;
                }
                // All three cash statuses share the cash icon; the label still comes from the
                // exact status.
                case "cash":
                case "cashbysender":
                case "cashbyrecipient": {
                    int labelRes3 = Booking.Companion.getStatusLabelRes(r.getTransactionStatus(), r.getCanceller());
                    View p4 = getView();
                    ((AppCompatTextView) (p4 != null ? p4.findViewById(ViewIds.tv_payment_method) : null)).setText(labelRes3);
                    View p5 = getView();
                    ((AppCompatTextView) (p5 != null ? p5.findViewById(ViewIds.tv_payment_method) : null))
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0);
                    break;
                }
                case "prepaid": {
                    int labelRes4 = Booking.Companion.getStatusLabelRes(r.getTransactionStatus(), r.getCanceller());
                    View p2 = getView();
                    ((AppCompatTextView) (p2 != null ? p2.findViewById(ViewIds.tv_payment_method) : null)).setText(labelRes4);
                    View p3 = getView();
                    ((AppCompatTextView) (p3 != null ? p3.findViewById(ViewIds.tv_payment_method) : null))
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pre_paid, 0, 0, 0);
                    break;
                }
                // The wallet icon depends on isWalletCustomized, which is read once before the
                // switch.
                case "paxwallet": {
                    int labelRes5 = Booking.Companion.getStatusLabelRes(r.getTransactionStatus(), r.getCanceller());
                    View p1a = getView();
                    ((AppCompatTextView) (p1a != null ? p1a.findViewById(ViewIds.tv_payment_method) : null)).setText(labelRes5);
                    if (customWallet) {
                        View p2 = getView();
                        ((AppCompatTextView) (p2 != null ? p2.findViewById(ViewIds.tv_payment_method) : null))
                                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wallet_brand, 0, 0, 0);
                    } else {
                        View p3 = getView();
                        ((AppCompatTextView) (p3 != null ? p3.findViewById(ViewIds.tv_payment_method) : null))
                                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wallet, 0, 0, 0);
                    }
                    break;
                }
                case "tngewallet": {
                    int labelRes6 = Booking.Companion.getStatusLabelRes(r.getTransactionStatus(), r.getCanceller());
                    View p = getView();
                    ((AppCompatTextView) (p != null ? p.findViewById(ViewIds.tv_payment_method) : null)).setText(labelRes6);
                    View p2a = getView();
                    ((AppCompatTextView) (p2a != null ? p2a.findViewById(ViewIds.tv_payment_method) : null))
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tng_wallet, 0, 0, 0);
                    break;
                }
                case "directbilling": {
                    int labelRes7 = Booking.Companion.getStatusLabelRes(r.getTransactionStatus(), r.getCanceller());
                    View p = getView();
                    ((AppCompatTextView) (p != null ? p.findViewById(ViewIds.tv_payment_method) : null)).setText(labelRes7);
                    View p2b = getView();
                    ((AppCompatTextView) (p2b != null ? p2b.findViewById(ViewIds.tv_payment_method) : null))
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_direct, 0, 0, 0);
                    break;
                }
                // The "applepay" status sets only the label. The method line keeps whatever icon
                // it already had.
                case "applepay": {
                    int labelRes8 = Booking.Companion.getStatusLabelRes(r.getTransactionStatus(), r.getCanceller());
                    View p = getView();
                    ((AppCompatTextView) (p != null ? p.findViewById(ViewIds.tv_payment_method) : null)).setText(labelRes8);
                    break;
                }
                case "fleetcard": {
                    int labelRes9 = Booking.Companion.getStatusLabelRes(r.getTransactionStatus(), r.getCanceller());
                    View p = getView();
                    ((AppCompatTextView) (p != null ? p.findViewById(ViewIds.tv_payment_method) : null)).setText(labelRes9);
                    View p2c = getView();
                    ((AppCompatTextView) (p2c != null ? p2c.findViewById(ViewIds.tv_payment_method) : null))
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_extenal, 0, 0, 0);
                    break;
                }
                case "vippsewallet": {
                    int labelRes10 = Booking.Companion.getStatusLabelRes(r.getTransactionStatus(), r.getCanceller());
                    View p = getView();
                    ((AppCompatTextView) (p != null ? p.findViewById(ViewIds.tv_payment_method) : null)).setText(labelRes10);
                    View p2d = getView();
                    ((AppCompatTextView) (p2d != null ? p2d.findViewById(ViewIds.tv_payment_method) : null))
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vipps, 0, 0, 0);
                    break;
                }
                case "qrcode": {
                    int labelRes11 = Booking.Companion.getStatusLabelRes(r.getTransactionStatus(), r.getCanceller());
                    View p = getView();
                    ((AppCompatTextView) (p != null ? p.findViewById(ViewIds.tv_payment_method) : null)).setText(labelRes11);
                    View p2e = getView();
                    ((AppCompatTextView) (p2e != null ? p2e.findViewById(ViewIds.tv_payment_method) : null))
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_qr_code, 0, 0, 0);
                    break;
                }
                // Any unlisted status, including an empty one, shows the personal-card label. Its
                // icon is chosen from the credit card type, or from null when the booking has no
                // card info.
                default: {
                    View p = getView();
                    ((TextView) (p != null ? p.findViewById(ViewIds.tv_payment_method) : null))
                            .setText(getString(R.string.personal_card));
                    View p2b = getView();
                    AppCompatTextView methodView = (AppCompatTextView) (p2b != null ? p2b.findViewById(ViewIds.tv_payment_method) : null);
                    CreditCard cc = r.getCreditInfo();
                    int display = UtilsKt.getPaymentMethodIcon(cc != null ? cc.getCardType() : null, Boolean.valueOf(customWallet));
                    methodView.setCompoundDrawablesWithIntrinsicBounds(display, 0, 0, 0);
                    break;
                }
            }
        }
    }

    /**
     * Appends one DeliveryPointView per stop to llPersonalInfo, in order: the pickup, each
     * merchant, then each recipient. The third argument is 0 for the pickup, 1 for merchants and
     * the index plus 2 for recipients. Every view also gets the presenter's selected position and
     * the recipient count, which is 0 when there are no recipients.
     */
    public final void addDeliveryPoints(Booking r) {
        DeliveryInfo info = r.getDeliveryInfo();
        if (info == null) return;

        DeliveryInfo info2 = r.getDeliveryInfo();
        Intrinsics.checkNotNull(info2);
        ArrayList<DeliveryInfo.DeliveryPoint> drop = info2.getRecipients();
        int dropSize = drop != null ? drop.size() : 0;
        ReceiptViewModel vt = getPresenter();
        Intrinsics.checkNotNull(vt);
        int selected = vt.getSelectedPosition();

        DeliveryInfo.DeliveryPoint shopForYouExtra = null;
        // Shop-for-you deliveries pass the first merchant to the pickup view as an extra point.
        if (info.isShopForYou()) {
            ArrayList<DeliveryInfo.DeliveryPoint> mls = info.getMerchants();
            shopForYouExtra = (mls != null) ? mls.get(0) : null;
        }
        DeliveryInfo.DeliveryPoint pickupAddr = info.getPickup();
        // The pickup is added only when it has an address, and its action does nothing.
        if ((pickupAddr != null ? pickupAddr.getAddress() : null) != null) {
            Context ctx = requireContext();
            Intrinsics.checkNotNullExpressionValue(ctx, "requireContext()");
            DeliveryPointView viewPick = new DeliveryPointView(
                    ctx,
                    info.getPickup(),
                    0,
                    selected,
                    dropSize,
                    shopForYouExtra,
                    null,
                    NoOpAction.INSTANCE
            );
            View llPersonal = getView();
            ((LinearLayout) (llPersonal != null ? llPersonal.findViewById(ViewIds.llPersonalInfo) : null)).addView(viewPick);
        }

        ArrayList<DeliveryInfo.DeliveryPoint> merchants = info.getMerchants();
        if (merchants != null) {
            for (DeliveryInfo.DeliveryPoint mpoint : merchants) {
                Context ctx2 = requireContext();
                Intrinsics.checkNotNullExpressionValue(ctx2, "requireContext()");
                // Each merchant view opens package detail 0 when its action runs.
                DeliveryPointView view2 = new DeliveryPointView(
                        ctx2,
                        mpoint,
                        1,
                        selected,
                        dropSize,
                        null,
                        null,
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                openPackageDetail(0);
                                return Unit.INSTANCE;
                            }
                        }
                );
                View llPersonal2 = getView();
                ((LinearLayout) (llPersonal2 != null ? llPersonal2.findViewById(ViewIds.llPersonalInfo) : null)).addView(view2);
            }
        }

        ArrayList<DeliveryInfo.DeliveryPoint> recipients = info.getRecipients();
        if (recipients != null) {
            int index = 0;
            for (DeliveryInfo.DeliveryPoint rp : recipients) {
                // rpos is a per-iteration copy, so each recipient's callback keeps its own index.
                // With two recipients, the views get codes 2 and 3 and open details 0 and 1.
                final int rpos = index;
                Context ctxR = requireContext();
                Intrinsics.checkNotNullExpressionValue(ctxR, "requireContext()");
                DeliveryPointView rv = new DeliveryPointView(
                        ctxR,
                        rp,
                        rpos + 2,
                        selected,
                        dropSize,
                        null,
                        null,
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                openPackageDetail(rpos);
                                return Unit.INSTANCE;
                            }
                        }
                );
                View llPersonal3 = getView();
                ((LinearLayout) (llPersonal3 != null ? llPersonal3.findViewById(ViewIds.llPersonalInfo) : null)).addView(rv);
                index++;
            }
        }
    }

    /**
     * Opens the package detail screen for the given stop index of this receipt. It uses request
     * code 0, which onActivityResult does not treat as a rating return.
     */
    public final void openPackageDetail(int idx) {
        PackageInfoDetailActivity.Companion aC = PackageInfoDetailActivity.Companion;
        FragmentActivity act = requireActivity();
        Intrinsics.checkNotNullExpressionValue(act, "requireActivity()");
        Intent i = aC.createReceiptIntent(act, receipt, idx);
        startActivityForResult(i, 0);
    }

    /**
     * Event-bus handler for a submitted rating. Only an event for this booking's id hides the
     * add-tip area and shows the rated section with the event's stars and comment. With a null
     * receipt it matches only an event whose receipt id is also null.
     */
    @Subscribe
    public final void onRatingSubmitted(RatingEvent evt) {
        Intrinsics.checkNotNullParameter(evt, "model");
        if (Intrinsics.areEqual(receipt != null ? receipt.getBookId() : null, evt.getReceiptId())) {
            float star = evt.getStars();
            String txt = evt.getComment();
            View adT = getView();
            View add = adT != null ? adT.findViewById(ViewIds.viewAddTip) : null;
            Intrinsics.checkNotNullExpressionValue(add, "viewAddTip");
            UtilsKt.gone(add);
            View rv = getView();
            View rated = rv != null ? rv.findViewById(ViewIds.viewRatted) : null;
            Intrinsics.checkNotNullExpressionValue(rated, "viewRatted");
            UtilsKt.visible(rated);
            bindDriverRating(star, txt);
        }
    }

    /**
     * Stores the amount and launches the rating screen at once, so a picked tip and the driver
     * rating go through the same screen.
     */
    public final void applyTip(double amount) {
        tip = amount;
        startRating();
    }

    /**
     * Launches the rating screen with request code 11 unless ratingPending is set. The flag is
     * cleared on both paths, so only the next call after a return is skipped.
     */
    public final void startRating() {
        if (!ratingPending) {
            View vAvg = getView();
            RatingBar rb = (RatingBar) (vAvg != null ? vAvg.findViewById(ViewIds.rtbDriver) : null);
            // The model carries the current bar rating (0 if the bar is missing), the tip (-1.0
            // when unset) and the checked radio id, which is -1 when no button is checked.
            float rating = rb != null ? rb.getRating() : 0.0f;
            Double rawTip = tip;
            double fixedTip = (rawTip != null) ? rawTip : -1.0;
            View vTips = getView();
            int id = ((RadioGroup) (vTips != null ? vTips.findViewById(ViewIds.rdgTips) : null)).getCheckedRadioButtonId();
            RatingPresenter data = new RatingPresenter(receipt, rating, fixedTip, id);
            startActivityForResult(
                    new Intent(getActivity(), RatingActivity.class).putExtra("MODEL", data),
                    11
            );
        }
        ratingPending = false;
    }

    /**
     * Builds and shows the email dialog. It returns quietly when there is no attached activity or
     * no receipt.
     */
    @SuppressLint("InflateParams")
    public final void showSendMailDialog() {
        FragmentActivity act = getActivity();
        if (act == null)
            return;
        // The receipt is captured here, so the Send callback uses this booking even if the field
        // changes while the dialog is open.
        Booking currentReceipt = receipt;
        if (currentReceipt == null)
            return;

        AlertDialog.Builder b = UtilsKt.createSnackbarBuilder(act);
        LayoutInflater inflater = getLayoutInflater();
        View vD = inflater.inflate(R.layout.dialog_send_email, null);
        EditText edt = (EditText) vD.findViewById(R.id.edtEmail);
        ImageButton clr = (ImageButton) vD.findViewById(R.id.imv_clear);
        Button sendMail = (Button) vD.findViewById(R.id.btnSendEmail);
        Button cancel = (Button) vD.findViewById(R.id.btnCancel);

        ReceiptViewModel vt = getPresenter();
        Intrinsics.checkNotNull(vt);
        // The field is prefilled from the presenter's getBookId value when that is non-empty. The
        // cursor goes to its end, and Send is enabled only if the value passes the email check.
        if (!TextUtils.isEmpty(vt.getBookId())) {
            edt.setText(vt.getBookId());
            edt.setSelection(vt.getBookId().length());
            sendMail.setEnabled(EmailValidator.INSTANCE.isValid(vt.getBookId()));
        }

        b.setView(vD);
        AlertDialog mailDialog = b.create();
        Intrinsics.checkNotNullExpressionValue(mailDialog, "builder.create()");
        Intrinsics.checkNotNullExpressionValue(edt, "edtEmail");
        // From here on EmailInputWatcher updates the Send button and the clear button on every
        // edit.
        UtilsKt.addTextChangedCallback(edt, new EmailInputWatcher(sendMail, clr));
        Intrinsics.checkNotNullExpressionValue(sendMail, "btnSendMail");
        UtilsKt.onClick(sendMail, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View ignored) {
                Intrinsics.checkNotNullParameter(ignored, "it");
                String text = edt.getText().toString();
                int s = 0;
                boolean sentFlag = false;
                int e = text.length() - 1;

                // Trim leading and trailing characters up to and including the space.
                while (s <= e) {
                    boolean blank = Intrinsics.compare(text.charAt(sentFlag ? e : s), 32) <= 0;
                    if (sentFlag) {
                        if (blank == false)
                            break;
                        e -= 1;
                    } else if (blank) {
                        s += 1;
                    } else {
                        sentFlag = true;
                    }
                }

                // All-blank text leaves s one past e, so subSequence returns an empty string,
                // which then fails the email check.
                email = text.subSequence(s, e + 1).toString();
                String emailVal = email;
                Intrinsics.checkNotNull(emailVal);
                // A valid address is stored in email and sent with the booking id and the fixed
                // value 6, and the dialog closes. An invalid one shows a toast and keeps the
                // dialog open.
                if (EmailValidator.INSTANCE.isValid(emailVal)) {
                    ReceiptViewModel rvm = getPresenter();
                    Intrinsics.checkNotNull(rvm);
                    String em = email;
                    Intrinsics.checkNotNull(em);
                    String id = currentReceipt.getBookId();
                    Intrinsics.checkNotNull(id);
                    rvm.sendMailToServer(em, id, 6);
                    mailDialog.cancel();
                } else {
                    UtilsKt.showToastFromResource(act, R.string.invalidate_email, false);
                }
                return Unit.INSTANCE;
            }
        });
        Intrinsics.checkNotNullExpressionValue(cancel, "btnCancel");
        // Cancel hides the keyboard before closing, so the dialog does not leave the keyboard up.
        UtilsKt.onClick(cancel, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View ignored) {
                Intrinsics.checkNotNullParameter(ignored, "it");
                hideKeyboard();
                mailDialog.cancel();
                return Unit.INSTANCE;
            }
        });
        Intrinsics.checkNotNullExpressionValue(clr, "imvClear");
        // The clear button empties the field, and the watcher then hides the clear button and
        // disables Send.
        UtilsKt.onClick(clr, new ClearEmailClick(edt));
        showKeyboard(edt);
        mailDialog.show();
    }

    /**
     * Only a return code of 200 counts as success. Its toast inserts the address stored by the
     * last Send, and any other code shows the generic error toast. requireActivity throws if the
     * fragment is detached when the answer arrives.
     */
    public final void handleSendReceiptResult(SendReceiptResponse resp) {
        if (resp.getReturnCode() == 200) {
            FragmentActivity act = requireActivity();
            Intrinsics.checkNotNullExpressionValue(act, "requireActivity()");
            StringCompanionObject fmt = StringCompanionObject.INSTANCE;
            String ok = getString(R.string.send_receipt_ok);
            Intrinsics.checkNotNullExpressionValue(ok, "getString(R.string.send_receipt_ok)");
            String message = String.format(ok, Arrays.copyOf(new Object[]{email}, 1));
            Intrinsics.checkNotNullExpressionValue(message, "java.lang.String.format(format, *args)");
            UtilsKt.showToast(act, message, true);
        } else {
            FragmentActivity act = requireActivity();
            Intrinsics.checkNotNullExpressionValue(act, "requireActivity()");
            UtilsKt.showToastFromResource(act, R.string.send_receipt_error, true);
        }
    }

    /**
     * Opens the custom tip dialog, with the receipt's currency symbol beside the amount field. A
     * touch outside does not close it. Cancel only closes it, leaving the tip and the checked
     * radio button as they were.
     */
    @SuppressLint("InflateParams")
    public final void showTipDialog() {
        FragmentActivity act = getActivity();
        if (act == null)
            return;
        AlertDialog.Builder b = UtilsKt.createSnackbarBuilder(act);
        LayoutInflater inflater = getLayoutInflater();
        View vD = inflater.inflate(R.layout.set_tip_dialog, null);
        EditText edt = (EditText) vD.findViewById(R.id.edtTipValue);
        Button save = (Button) vD.findViewById(R.id.btnSave);
        TextView tvType = (TextView) vD.findViewById(R.id.tvType);

        FormatUtils fmtUtil = FormatUtils.INSTANCE;
        String cur = receipt != null ? receipt.getCurrencyISO() : null;
        tvType.setText(fmtUtil.parseCurrency(cur).getSymbol());

        save.setText(R.string.apply);

        Button cancel = (Button) vD.findViewById(R.id.btnCancel);
        b.setView(vD);
        AlertDialog tipDialog = b.create();
        Intrinsics.checkNotNullExpressionValue(tipDialog, "builder.create()");
        tipDialog.setCanceledOnTouchOutside(false);

        Intrinsics.checkNotNullExpressionValue(edt, "edtTipAmount");
        // TextNonEmptyListener controls the save button from the text.
        UtilsKt.addTextChangedCallback(edt, new TextNonEmptyListener(save));

        Intrinsics.checkNotNullExpressionValue(save, "btnSave");
        UtilsKt.onClick(save, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View ignored) {
                Intrinsics.checkNotNullParameter(ignored, "it");
                // Save is enabled only for non-empty text. Non-numeric input such as "." is
                // ignored and the dialog stays open.
                double amt;
                try {
                    amt = Double.parseDouble(edt.getText().toString());
                } catch (NumberFormatException e) {
                    return Unit.INSTANCE;
                }
                // A text such as "12.5" becomes a tip of 12.5. applyTip then opens the rating
                // screen before this dialog closes.
                applyTip(amt);
                hideKeyboard();
                tipDialog.cancel();
                return Unit.INSTANCE;
            }
        });

        Intrinsics.checkNotNullExpressionValue(cancel, "btnCancel");
        UtilsKt.onClick(cancel, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View ignored) {
                Intrinsics.checkNotNullParameter(ignored, "it");
                hideKeyboard();
                tipDialog.cancel();
                return Unit.INSTANCE;
            }
        });

        showKeyboard(edt);
        tipDialog.show();
    }

    /**
     * Handles two kinds of results: a return from the rating screen (request 11), and, when stripe
     * is set, results passed to FragmentReplacer.handleResult.
     */
    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if (req == 11) {
            // ratingPending is set before the controls are reset, so the change callbacks those
            // resets trigger do not reopen the rating screen or the tip dialog. Clearing the group
            // also sets the tip back to -1.0.
            ratingPending = true;
            View vRb = getView();
            ((RatingBar) (vRb != null ? vRb.findViewById(ViewIds.rtbDriver) : null)).setRating(0.0f);
            View vRd = getView();
            ((RadioGroup) (vRd != null ? vRd.findViewById(ViewIds.rdgTips) : null)).check(-1);
        }
        Stripe currentStripe = stripe;
        if (currentStripe != null) {
            // The callback shows its message as a long toast only when the second value is
            // non-empty and an activity is attached.
            FragmentReplacer.INSTANCE.handleResult(currentStripe, req, data, new Function1<Pair<Integer, String>, Unit>() {
                @Override
                public Unit invoke(Pair<Integer, String> it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    String sec = it.getSecond();
                    boolean firstBlank = (sec == null || sec.length() == 0);
                    if (!firstBlank) {
                        FragmentActivity act = getActivity();
                        if (act != null)
                            UtilsKt.showLongToast(act, sec, false);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * True only when all three hold: the receipt's tip is exactly 0.0, the presenter has driver
     * payment info, and the driver accepts the receipt's payment kind. credit and corporatecard
     * check the credit flag, and the three wallet statuses check their own flags. A null receipt
     * or any other status gives false.
     */
    public final boolean hasTipPaidByCard() {
        if (!Intrinsics.areEqual(receipt != null ? Double.valueOf(receipt.getTip()) : null, 0.0))
            return false;
        ReceiptViewModel vcX = getPresenter();
        Intrinsics.checkNotNull(vcX);
        PaymentMethods methods = vcX.getDriverInfo();
        if (methods == null)
            return false;

        String rawStatus = receipt != null ? receipt.getTransactionStatus() : null;
        if (rawStatus != null)
            rawStatus = rawStatus.toLowerCase(Locale.US);
        switch (rawStatus != null ? rawStatus : "") {
            case "corporatecard":
            case "credit":
                return methods.getCredit() == true;
            case "vippsewallet":
                return methods.getVipps() == true;
            case "paxwallet":
                return methods.getWallet() == true;
            case "tngewallet":
                return methods.getTnGeWallet() == true;
            default:
                return false;
        }
    }

    /**
     * Back always runs navigateHome before returning false.
     */
    @Override
    public boolean onBackPressed() {
        navigateHome();
        return false;
    }

    /**
     * Starts the home screen with extra from=1 only when getCallingActivity is null, which is the
     * case when the host was not started for a result. Otherwise nothing is started.
     */
    public final void navigateHome() {
        Activity act = getActivity();
        if ((act != null ? act.getCallingActivity() : null) == null) {
            Activity ft = getActivity();
            if (ft != null) {
                Intent i = new Intent(getActivity(), HomeActivity.class);
                i.putExtra("from", 1);
                ft.startActivity(i);
            }
        }
    }

    /**
     * Maps the first requested payment type code to a drawable. Code 13 picks the branded or plain
     * wallet icon by isWalletCustomized, and a null or unlisted code falls back to the icon for
     * the credit card type. The presenter must be set.
     */
    public final Integer getPaymentIcon(Booking r) {
        ReceiptViewModel vOb = getPresenter();
        Intrinsics.checkNotNull(vOb);
        boolean wl = vOb.isWalletCustomized();

        Integer type = r.getFirstRqPaymentType();
        int ic;
        if (type != null && type == 20) {
            ic = R.drawable.ic_vipps;
        } else if (type != null && type == 1) {
            ic = R.drawable.ic_cash;
        } else if (type != null && type == 14) {
            ic = R.drawable.ic_tng_wallet;
        } else if (type != null && type == 5) {
            ic = R.drawable.ic_direct;
        } else if (type != null && type == 7) {
            ic = R.drawable.ic_pre_paid;
        } else if (type != null && type == 6) {
            ic = R.drawable.ic_extenal;
        } else if (type != null && type == 8) {
            ic = R.drawable.ic_qr_code;
        } else if (type != null && type == 13) {
            ic = wl ? R.drawable.ic_wallet_brand : R.drawable.ic_wallet;
        } else {
            CreditCard cc = r.getCreditInfo();
            ic = UtilsKt.getPaymentMethodIcon(cc != null ? cc.getCardType() : null, wl);
        }
        return ic;
    }

    /**
     * Returns the first price whose ISO code equals the receipt's, or null when none match or the
     * list is empty. For example, with USD 2, EUR 3 and EUR 4 and a EUR receipt it returns EUR 3.
     * With a null receipt, only a price with a null code matches.
     */
    public final Price findFirstMatchingCurrency(ArrayList<Price> options) {
        Price best = null;
        for (Price p : options) {
            ArrayList<Price> filtered = new ArrayList<>();
            for (Price opt : options) {
                boolean match = Intrinsics.areEqual(
                        receipt != null ? receipt.getCurrencyISO() : null,
                        opt.getCurrencyISO()
                );
                if (match)
                    filtered.add(opt);
            }
            best = CollectionsKt.getOrNull(filtered, 0);
        }
        return best;
    }

    /**
     * Allows tipping only when all four hold: the status is not incident, canceled or noshow in
     * any letter case; tipAfterCompleted is exactly 0.0; the driver has no rating yet; and less
     * than tipWindowMillis has passed since completion. A null receipt fails the tip test and
     * returns false.
     */
    public final boolean isTipEligible() {
        ArrayList<String> skipStatuses = CollectionsKt.arrayListOf(new String[]{"incident", "canceled", "noshow"});
        String cur = receipt != null ? receipt.getTransactionStatus() : null;
        if (cur != null)
            cur = cur.toLowerCase(Locale.US);
        boolean tooSpecial = CollectionsKt.contains(skipStatuses, cur);
        if (tooSpecial)
            return false;

        boolean noTip = Intrinsics.areEqual(receipt != null ? Double.valueOf(receipt.getTipAfterCompleted()) : null, 0.0);
        if (!noTip)
            return false;
        Intrinsics.checkNotNull(receipt);
        if (receipt.getDriverRate() != 0)
            return false;

        String completedTime = receipt.getCompletedTime();
        Intrinsics.checkNotNull(completedTime);
        long cmp = DateUtils.Instance.parseTimestamp(completedTime).getTime();
        // Completed two days ago gives 172800000 ms, which is below 259200000, so tipping is
        // allowed. At three days or more it is refused.
        return System.currentTimeMillis() - cmp < tipWindowMillis;
    }
}
