/*
 * Screen for cancelling a booking: the user picks a reason, may type a comment, and submits both
 * through CancelViewModel. The delivery flag chooses which of two radio groups is shown, which
 * listener runs when the choice changes, and which reason-code table getCancelReason uses.
 * onViewCreated wires the radio group listener, the comment text callback and the submit button,
 * so the submit state is worked out again after every selection or edit. Bus events refresh the
 * driver-related reasons. A successful cancel response for this booking releases the view model,
 * opens HomeActivity and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.EditText;
import com.squareup.otto.Subscribe;

import java.util.Objects;

import javax.inject.Inject;

public final class CancelBookingFragment extends BaseFragment<CancelViewModel> {

    /**
     * The delivery-mode version of updateSubmitState, keyed on rdbOther_d. For example, with
     * rdbOther_d checked and an empty comment, submit stays disabled until the text callback sees
     * a non-empty comment. With no button checked (-1), submit is disabled; any other delivery
     * reason enables it.
     */
    public final void onDeliveryRadioChanged(int checkedId) {
        Button btnSubmit = (Button) getView().findViewById(ViewIds.btnSubmit);
        String comment = String.valueOf(((EditText) getView().findViewById(ViewIds.edtComment)).getText());
        if (checkedId == R.id.rdbOther_d) {
            btnSubmit.setEnabled(comment.length() > 0);
        } else if (checkedId != -1) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }


    /**
     * Responses and status events whose book id differs from this one are ignored.
     */
    @Inject public String bookId = "";

    /**
     * Selects delivery mode (radioGroupDelivery and reason codes 0–3) or ride mode (radioGroup and
     * codes 0–5).
     */
    @Inject public boolean delivery;

    @Subscribe public void onBookCancelResponse(BookCancelResponse responseBook) {
        // Return code 1 is treated as success, and the response must match this booking, so
        // replies for other bookings never close the screen.
        if (responseBook.getReturnCode() == 1 && Objects.equals(responseBook.getBookId(), bookId)) {
            CancelViewModel vm = getViewModel();
            if (vm != null) {
                vm.release();
            }
            // HomeActivity is started before the activity finishes, so the user lands on home
            // instead of the previous screen.
            startActivity(new Intent(getActivity(), HomeActivity.class));
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String cancel_booking_title = getString(R.string.cancel_booking_title);
        setToolbarTitle(cancel_booking_title);
        // Passing -1 means nothing is selected, so submit starts disabled.
        updateSubmitState(-1);
        if (delivery) {
            UtilsKt.hideView(getView().findViewById(ViewIds.radioGroup));
            UtilsKt.showView(getView().findViewById(ViewIds.radioGroupDelivery));
            ((RadioGroup) getView().findViewById(ViewIds.radioGroupDelivery)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(RadioGroup radioGroup, int i) {
                    onDeliveryRadioChanged(i);
                    // The comment box is shown only for the "other" delivery reason, and hidden
                    // again when another reason is picked.
                    if (i == R.id.rdbOther_d) {
                        UtilsKt.showView(getView().findViewById(ViewIds.edtComment));
                    } else {
                        UtilsKt.hideView(getView().findViewById(ViewIds.edtComment));
                    }
                }
            });
        } else {
            UtilsKt.showView(getView().findViewById(ViewIds.radioGroup));
            UtilsKt.hideView(getView().findViewById(ViewIds.radioGroupDelivery));
            CancelViewModel vm = getViewModel();
            // Status-based visibility applies only in ride mode. loadBook may return null, and
            // updateStatusViews then changes nothing.
            updateStatusViews(vm.loadBook(bookId));
            ((RadioGroup) getView().findViewById(ViewIds.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(RadioGroup radioGroup, int i) {
                    updateSubmitState(i);
                    if (i == R.id.rdbOther) {
                        UtilsKt.showView(getView().findViewById(ViewIds.edtComment));
                    } else {
                        UtilsKt.hideView(getView().findViewById(ViewIds.edtComment));
                    }
                }
            });
        }
        TextView edtComment = (TextView) getView().findViewById(ViewIds.edtComment);
        // The untyped invoke casts and delegates to the typed one, returning Unit as Kotlin
        // callers expect. Each text change reruns the submit check, because enabling the "other"
        // reason depends on the comment being non-empty.
        UtilsKt.addTextChangedCallback(edtComment, new kotlin.jvm.functions.Function1() {
            @Override
            public Object invoke(Object p1) {
                invoke((String) p1);
                return kotlin.Unit.INSTANCE;
            }

            public final void invoke(String it) {
                if (delivery) {
                     onDeliveryRadioChanged(((RadioGroup) getView().findViewById(ViewIds.radioGroupDelivery)).getCheckedRadioButtonId());
                } else {
                    updateSubmitState(((RadioGroup) getView().findViewById(ViewIds.radioGroup)).getCheckedRadioButtonId());
                }
            }

        });
        Button btnSubmit = (Button) getView().findViewById(ViewIds.btnSubmit);
        UtilsKt.setClickTrackingListener(btnSubmit, new kotlin.jvm.functions.Function1() {
            @Override
            public Object invoke(Object p1) {
                invoke((View) p1);
                return kotlin.Unit.INSTANCE;
            }

            // The book is looked up again on each click. If it is found, the cancel request is
            // sent and the screen waits for onBookCancelResponse. If it is gone, the activity just
            // finishes.
            public final void invoke(View it) {
                CancelViewModel vm = getViewModel();
                Book book = vm.loadBook(bookId);
                if (book != null) {
                    CancelViewModel vm2 = getViewModel();
                    vm2.cancelBook(book.getBookId(), book.getFleetId(), getCancelReason(), String.valueOf(((EditText) getView().findViewById(ViewIds.edtComment)).getText()));
                    return;
                }
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    // Maps the selected radio button to a cancellation reason code.
    public final int getCancelReason() {
        int reason;
        // The two modes use separate code tables. In delivery mode, "other", no selection and any
        // unlisted button all fall back to 0.
        if (delivery) {
            switch (((RadioGroup) getView().findViewById(ViewIds.radioGroupDelivery)).getCheckedRadioButtonId()) {
                case R.id.rdbWaitedLong_d:
                    reason = 1;
                    break;
                case R.id.rdbChangeLocation:
                    reason = 2;
                    break;
                case R.id.rdbChangePlan:
                    reason = 3;
                    break;
                default:
                    reason = 0;
            }
            return reason;
        } else {
            // In ride mode, rdbOther, no selection and any unlisted button all map to 5.
            switch (((RadioGroup) getView().findViewById(ViewIds.radioGroup)).getCheckedRadioButtonId()) {
                case R.id.rdbFoundAnother:
                    return 0;
                case R.id.rdbDriverFar:
                    return 1;
                case R.id.rdbWrongLocation:
                    return 2;
                case R.id.rdbWaitedLong:
                    return 3;
                case R.id.rdbDriverAskCancel:
                    return 4;
                default:
                    return 5;
            }
        }
    }

    @Subscribe public void onBookStatusEvent(BookStatusEvent event) {
        Book book = event.getBook();
        // Events with update status -1 are skipped, so the options are only refreshed for other
        // statuses.
        if (Objects.equals(book.getBookId(), bookId) && book.getUpdateStatus() != -1) {
            updateStatusViews(book);
        }
    }


    /**
     * For example, with rdbOther checked and the comment "late", submit is enabled; clearing the
     * comment disables it again. Any other checked reason enables it, and -1 (nothing checked)
     * disables it.
     */
    public final void updateSubmitState(int checkedId) {
        Button btnSubmit = (Button) getView().findViewById(ViewIds.btnSubmit);
        String comment = String.valueOf(((EditText) getView().findViewById(ViewIds.edtComment)).getText());
        if (checkedId == R.id.rdbOther) {
            btnSubmit.setEnabled(comment.length() > 0);
            return;
        }
        if (checkedId == -1) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    // Shows or hides the driver-related reasons depending on the booking status
    // and whether dispatch was stopped.
    public final void updateStatusViews(Book book) {
        // A null book leaves all views as they are.
        if (book != null) {
            // For status 0, the driver-asked-cancel reason is always hidden, and driver-far is
            // shown only while dispatch has not been stopped.
            if (book.getStatus() == 0) {
                // Objects.equals against TRUE treats a null stopped flag the same as false.
                if (Objects.equals(book.getStoppedDispatch(), Boolean.TRUE)) {
                    UtilsKt.hideView(getView().findViewById(ViewIds.rdbDriverAskCancel));
                    UtilsKt.hideView(getView().findViewById(ViewIds.view1));
                    UtilsKt.hideView(getView().findViewById(ViewIds.rdbDriverFar));
                    UtilsKt.hideView(getView().findViewById(ViewIds.view_line_DriverFar));
                    return;
                }
                UtilsKt.hideView(getView().findViewById(ViewIds.rdbDriverAskCancel));
                UtilsKt.hideView(getView().findViewById(ViewIds.view1));
                UtilsKt.showView(getView().findViewById(ViewIds.rdbDriverFar));
                UtilsKt.showView(getView().findViewById(ViewIds.view_line_DriverFar));
            } else if (Objects.equals(book.getStoppedDispatch(), Boolean.TRUE)) {
                UtilsKt.hideView(getView().findViewById(ViewIds.rdbDriverAskCancel));
                UtilsKt.hideView(getView().findViewById(ViewIds.view1));
                UtilsKt.hideView(getView().findViewById(ViewIds.rdbDriverFar));
                UtilsKt.hideView(getView().findViewById(ViewIds.view_line_DriverFar));
            } else {
                UtilsKt.showView(getView().findViewById(ViewIds.rdbDriverAskCancel));
                UtilsKt.showView(getView().findViewById(ViewIds.view1));
                UtilsKt.showView(getView().findViewById(ViewIds.rdbDriverFar));
                UtilsKt.showView(getView().findViewById(ViewIds.view_line_DriverFar));
            }
        }
    }

    /**
     * bookId and delivery are filled in by injection after this constructor runs.
     */
    @Inject public CancelBookingFragment() {}


    @Override public int getLayoutResId() {
        return R.layout.book_cancel_frag;
    }
}
