/*
 * Shows booking receipts in a list, grouping rows under headers that show the day of each
 * booking's completion time. getHeaderId turns that day string into an id, so rows from one day
 * share a header, and HeaderViewHolder adds a today or tomorrow label when the day matches.
 * ItemViewHolder fills each row with time, destination, fare, status, vehicle image and a click
 * handler that passes the row's booking to onItemClick. Both holders use the current UTC time when
 * a booking has no completion time, and they read formatting flags from the presenter on every
 * bind.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.ImageView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public final class ReceiptAdapter extends BaseListAdapter<Booking, BaseViewHolder> implements HeaderAdapter<BaseViewHolder> {

    /**
     * Called with the booking of a tapped row.
     */
    public final Function1<Booking, Unit> onItemClick;
    /**
     * Public and non-final, and bind reads it on each call, so replacing it affects only rows
     * bound afterwards.
     */
    public HistoryActivityViewModel presenter;

    /**
     * Labels a header with the day of the given booking and, in a second text view, with today or
     * tomorrow; that view is hidden for any other day.
     */
    public static final class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        @Override
        public void bind(Object any) {
            Intrinsics.checkNotNullParameter(any, "any");
            Booking booking = (Booking) any;
            View view = this.itemView;
            String completedTime = booking.getCompletedTime();
            if (completedTime == null) {
                // A booking without a completion time is dated with the current UTC time, rendered
                // by Date.toString.
                completedTime = DateTime.now(DateTimeZone.UTC).toDate().toString();
                Intrinsics.checkNotNullExpressionValue(completedTime, "now(DateTimeZone.UTC).toDate().toString()");
            }
            ((TextView) view.findViewById(ViewIds.title_text)).setText(DateUtils.INSTANCE.formatDayOfWeek(completedTime));
            // date starts at now and is moved to tomorrow below; bookingCalendar holds the parsed
            // completion time in the device's default time zone.
            Calendar date = Calendar.getInstance();
            Calendar bookingCalendar = Calendar.getInstance();
            bookingCalendar.setTimeInMillis(DateUtils.INSTANCE.parseUtcDate(completedTime).getTime());
            // Calendar field 5 is DAY_OF_MONTH, field 2 is MONTH and field 1 is YEAR. The "today"
            // test compares the day, month and year.
            int currentDateValue = date.get(5);
            int currentMonthValue = date.get(2);
            int currentYearValue = date.get(1);
            // The today values are read before this line because set moves date forward in place.
            // The lenient rollover carries into the month: on 31 January the day becomes 1, and
            // date.get(2) then reads February.
            date.set(5, currentDateValue + 1);
            int tomorrowDateValue = date.get(5);
            // Today needs day, month and year to match. Tomorrow, in the next branch, checks the
            // day and month of the advanced date.
            if (currentDateValue == bookingCalendar.get(5) && currentMonthValue == bookingCalendar.get(2) && currentYearValue == bookingCalendar.get(1)) {
                // Each labelled branch shows the view again, because a recycled header may have
                // been hidden by an earlier bind.
                UtilsKt.showView((TextView) view.findViewById(ViewIds.title_text_date));
                ((TextView) view.findViewById(ViewIds.title_text_date)).setText(view.getContext().getString(R.string.today));
            } else if (tomorrowDateValue == bookingCalendar.get(5) && date.get(2) == bookingCalendar.get(2)) {
                UtilsKt.showView((TextView) view.findViewById(ViewIds.title_text_date));
                ((TextView) view.findViewById(ViewIds.title_text_date)).setText(view.getContext().getString(R.string.tomorrow));
            } else {
                // Hidden for any other day, so a recycled header does not keep an old label.
                TextView title_text_date = (TextView) view.findViewById(ViewIds.title_text_date);
                Intrinsics.checkNotNullExpressionValue(title_text_date, "title_text_date");
                UtilsKt.hideView(title_text_date);
            }
        }
    }

    // Items whose completion time falls on the same day share one header.
    @Override
    public long getHeaderId(int position) {
        long headerId;
        // Position -1 has no item, so it returns -1 instead of calling getItem.
        if (position == -1) {
            headerId = -1L;
        } else {
            String completedTime = getItem(position).getCompletedTime();
            if (completedTime == null) {
                completedTime = DateTime.now(DateTimeZone.UTC).toDate().toString();
                Intrinsics.checkNotNullExpressionValue(completedTime, "now(DateTimeZone.UTC).toDate().toString()");
            }
            // Equal day strings give equal hash codes, so two bookings completed on the same day
            // get one id and share one header.
            headerId = DateUtils.INSTANCE.formatDayOfWeek(completedTime).hashCode();
        }
        return headerId;
    }

    public final HistoryActivityViewModel getPresenter() {
        return this.presenter;
    }

    @Override
    public int getHeaderItemCount() {
        // Every item position counts as a header position; getHeaderId decides which positions
        // share a header.
        return getItemCount();
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The header binds the booking at this position, so its date comes from that row's
        // booking.
        holder.bind(getItem(position));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(getItem(position));
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because the list attaches the view itself; the parent only
        // supplies layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "from(parent.context).inflate(\n                R.layout.view_header,\n                parent,\n                false\n            )");
        return new HeaderViewHolder(v);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_history_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "from(parent.context).inflate(\n                R.layout.city_history_item,\n                parent,\n                false\n            )");
        return new ItemViewHolder(v);
    }

    /**
     * An inner class, so bind can read the adapter's presenter and onItemClick.
     */
    public final class ItemViewHolder extends BaseViewHolder {
        public final View rootView;

        public ItemViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(ReceiptAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(view, "view");
            this.rootView = view;
        }

        @Override
        @SuppressLint({"NewApi"})
        public void bind(Object any) {
            Intrinsics.checkNotNullParameter(any, "any");
            final Booking booking = (Booking) any;
            View view = this.itemView;
            // Kept final so the click listener created below can reach onItemClick.
            final ReceiptAdapter receiptAdapter = ReceiptAdapter.this;
            TextView textView = (TextView) view.findViewById(ViewIds.tvTime);
            Intrinsics.checkNotNull(textView);
            DateUtils instance = DateUtils.INSTANCE;
            String completedTime = booking.getCompletedTime();
            if (completedTime == null) {
                completedTime = DateTime.now(DateTimeZone.UTC).toDate().toString();
            }
            Intrinsics.checkNotNull(completedTime);
            textView.setText(instance.formatTime(completedTime, receiptAdapter.getPresenter().isSessionValid()));
            // Picks the destination text in this order: a non-empty package rate name shown as is,
            // then a non-empty destination prefixed with the to string. If neither is present, the
            // view is hidden.
            CharSequence packageRateName = booking.getPackageRateName();
            if (packageRateName != null && packageRateName.length() != 0) {
                TextView textView2 = (TextView) view.findViewById(ViewIds.tvDestination);
                Intrinsics.checkNotNull(textView2);
                UtilsKt.showView(textView2);
                textView2.setText(booking.getPackageRateName());
            } else {
                CharSequence destination = booking.getDestination();
                if (destination != null && destination.length() != 0) {
                    TextView textView3 = (TextView) view.findViewById(ViewIds.tvDestination);
                    Intrinsics.checkNotNull(textView3);
                    UtilsKt.showView(textView3);
                    String destinationAddress;
                    // Address details are used only when present and when their hashCode is
                    // positive. A max page size of 0 picks shortAddress1 and any other size picks
                    // shortAddress2, and a null short address falls back to the raw destination.
                    if (booking.getDestinationAddressDetails() != null) {
                        BookingLocation.AddressDetail destinationAddressDetails = booking.getDestinationAddressDetails();
                        int hashCode = destinationAddressDetails == null ? 0 : destinationAddressDetails.hashCode();
                        if (hashCode > 0) {
                            if (receiptAdapter.getPresenter().getMaxPageSize() == 0) {
                                BookingLocation.AddressDetail addressDetails = booking.getDestinationAddressDetails();
                                Intrinsics.checkNotNull(addressDetails);
                                destinationAddress = booking.shortAddress1(addressDetails);
                                if (destinationAddress == null) {
                                    destinationAddress = booking.getDestination();
                                }
                            } else {
                                BookingLocation.AddressDetail addressDetails = booking.getDestinationAddressDetails();
                                Intrinsics.checkNotNull(addressDetails);
                                destinationAddress = booking.shortAddress2(addressDetails);
                                if (destinationAddress == null) {
                                    destinationAddress = booking.getDestination();
                                }
                            }
                        } else {
                            destinationAddress = booking.getDestination();
                        }
                    } else {
                        destinationAddress = booking.getDestination();
                    }
                    TextView textView4 = (TextView) view.findViewById(ViewIds.tvDestination);
                    Intrinsics.checkNotNull(textView4);
                    String string = view.getContext().getString(R.string.to);
                    // Joins the to string and the address with one space, so an address of Main St
                    // shows as the to string, a space, then Main St.
                    String format = String.format("%s %s", Arrays.copyOf(new Object[]{string, destinationAddress}, 2));
                    Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                    textView4.setText(format);
                } else {
                    TextView tvDestination = (TextView) view.findViewById(ViewIds.tvDestination);
                    Intrinsics.checkNotNullExpressionValue(tvDestination, "tvDestination");
                    UtilsKt.hideView(tvDestination);
                }
            }
            // The fare text comes from the charged currency code and the total, unless the booking
            // hides its fare, in which case resetView is applied instead.
            if (booking.getHideFare()) {
                TextView textView5 = (TextView) view.findViewById(ViewIds.tvFare);
                Intrinsics.checkNotNull(textView5);
                UtilsKt.resetView(textView5);
            } else {
                TextView textView6 = (TextView) view.findViewById(ViewIds.tvFare);
                Intrinsics.checkNotNull(textView6);
                textView6.setText(FormatUtils.INSTANCE.formatCurrency(booking.getCurrencyISOCharged(), booking.getTotal()));
            }
            String paymentStatus = booking.getPaymentStatus();
            statusBlock: {
                // Payment status is checked first, with exact, case-sensitive matching, so pending
                // and partial outrank any transaction status.
                if (Intrinsics.areEqual(paymentStatus, "pending")) {
                    TextView textView7 = (TextView) view.findViewById(ViewIds.tvStatus);
                    Intrinsics.checkNotNull(textView7);
                    textView7.setTextColor(Color.parseColor("#de6c59"));
                    TextView textView8 = (TextView) view.findViewById(ViewIds.tvStatus);
                    Intrinsics.checkNotNull(textView8);
                    textView8.setText(R.string.pending_payment);
                } else if (Intrinsics.areEqual(paymentStatus, "partial")) {
                    TextView textView9 = (TextView) view.findViewById(ViewIds.tvStatus);
                    Intrinsics.checkNotNull(textView9);
                    textView9.setTextColor(Color.parseColor("#de6c59"));
                    TextView textView10 = (TextView) view.findViewById(ViewIds.tvStatus);
                    Intrinsics.checkNotNull(textView10);
                    textView10.setText(R.string.partial_payment);
                } else {
                    String transactionStatus = booking.getTransactionStatus();
                    String lowerCase;
                    if (transactionStatus == null) {
                        lowerCase = null;
                    } else {
                        // Locale.US keeps lower-casing independent of the device locale, so status
                        // words match the same way on every device.
                        lowerCase = transactionStatus.toLowerCase(Locale.US);
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
                    }
                    if (lowerCase != null) {
                        // Each case compares the hash first and then confirms with equals. A match
                        // sets color and text, then breaks out of statusBlock to skip the
                        // completed default.
                        int hashCode2 = lowerCase.hashCode();
                        if (hashCode2 != -1039720386) {
                            if (hashCode2 != -123173735) {
                                if (hashCode2 == 86983890 && lowerCase.equals("incident")) {
                                    TextView textView11 = (TextView) view.findViewById(ViewIds.tvStatus);
                                    Intrinsics.checkNotNull(textView11);
                                    textView11.setTextColor(Color.parseColor("#EE6352"));
                                    TextView textView12 = (TextView) view.findViewById(ViewIds.tvStatus);
                                    Intrinsics.checkNotNull(textView12);
                                    textView12.setText(R.string.incident);
                                    break statusBlock;
                                }
                            } else if (lowerCase.equals("canceled")) {
                                TextView textView13 = (TextView) view.findViewById(ViewIds.tvStatus);
                                Intrinsics.checkNotNull(textView13);
                                textView13.setTextColor(Color.parseColor("#EE6352"));
                                TextView textView14 = (TextView) view.findViewById(ViewIds.tvStatus);
                                Intrinsics.checkNotNull(textView14);
                                textView14.setText(R.string.canceled);
                                break statusBlock;
                            }
                        } else if (lowerCase.equals("noshow")) {
                            TextView textView15 = (TextView) view.findViewById(ViewIds.tvStatus);
                            Intrinsics.checkNotNull(textView15);
                            textView15.setTextColor(Color.parseColor("#EE6352"));
                            TextView textView16 = (TextView) view.findViewById(ViewIds.tvStatus);
                            Intrinsics.checkNotNull(textView16);
                            textView16.setText(R.string.noshow);
                            break statusBlock;
                        }
                    }
                    // Reached for a null, unknown or unmatched status: a transaction status of
                    // Refunded, for example, shows the completed text. The color is set every time
                    // because a recycled row keeps its last color.
                    TextView textView17 = (TextView) view.findViewById(ViewIds.tvStatus);
                    Intrinsics.checkNotNull(textView17);
                    textView17.setTextColor(Color.parseColor("#4FAF4F"));
                    TextView textView18 = (TextView) view.findViewById(ViewIds.tvStatus);
                    Intrinsics.checkNotNull(textView18);
                    textView18.setText(R.string.status_completed);
                }
            }
            // The image source is the current user id followed by the booking's vehicle image
            // request; string concatenation turns a null request into the text null.
            String vehicleImageRequest = receiptAdapter.getPresenter().getCurrentUserId() + ((Object) booking.getVehicleImageRequest());
            DrawableTypeRequest<String> request = Glide.with(view.getContext()).load(vehicleImageRequest);
            // The same default drawable is shown while loading and when loading fails.
            request.placeholder(R.drawable.ic_cartype_default);
            request.error(R.drawable.ic_cartype_default);
            request.into((ImageView) view.findViewById(ViewIds.imvCarType));
            // The listener is set on every bind and captures this bind's booking, so a recycled
            // row reports the booking it currently shows.
            UtilsKt.setClickTrackingListener(this.rootView, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view2) {
                    onClick(view2);
                    return Unit.INSTANCE;
                }

                public final void onClick(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    receiptAdapter.onItemClick.invoke(booking);
                }
            });
        }
    }

    /**
     * Intrinsics checks each argument and throws when it is null. The click callback is stored as
     * a Function1 of Booking, which holds any callback typed for Booking or a supertype.
     */
    public ReceiptAdapter(Context mContext, HistoryActivityViewModel presenter, Function1<? super Booking, Unit> onItemClick) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        this.presenter = presenter;
        this.onItemClick = (Function1<Booking, Unit>) onItemClick;
    }
}
