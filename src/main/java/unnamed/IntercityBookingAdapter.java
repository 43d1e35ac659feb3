/*
 * Shows bookings in a RecyclerView with sticky date headers. Each booking's header id is the hash
 * of its formatted pickup date, so neighbouring bookings on the same date share one header. Header
 * rows show that date plus a today or tomorrow label. Item rows show status, route, a time label
 * that depends on how far off the pickup is, the fare and a zone image loaded through Glide, and
 * pass taps to onItemClick. The HomeViewModel supplies the 24-hour setting, the operator name and
 * the fleet id, and updateBook moves a changed booking according to its update status.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IntercityBookingAdapter extends BaseListAdapter<Book, BaseViewHolder> implements HeaderAdapter<BaseViewHolder> {

    public final HomeViewModel presenter;
    public final Function1<Book,Unit> onItemClick;

    @SuppressWarnings("unchecked")
    public IntercityBookingAdapter(HomeViewModel presenter, Function1<? super Book, Unit> onItemClick) {
        super();
        this.presenter = presenter;
        // The cast only narrows the declared parameter type: a function that accepts any supertype
        // of Book also accepts each Book passed to it when a row is tapped.
        this.onItemClick = (Function1<Book, Unit>) onItemClick;
    }

    /**
     * These static accessors give the inner view holders the adapter's click callback and view
     * model.
     */
    public static final Function1 getOnItemClick(IntercityBookingAdapter adapter) {
        return adapter.onItemClick;
    }

    public static final HomeViewModel getPresenter(IntercityBookingAdapter adapter) {
        return adapter.presenter;
    }

    @Override
    public int getHeaderItemCount() {
        // Every item position can carry a header id, so the header count matches the item count.
        return getItemCount();
    }

    @Override
    public long getHeaderId(int position) {
        // NO_ID is -1, so a position of -1 returns at once instead of reaching getItem with an
        // invalid index.
        if (position == RecyclerView.NO_ID) {
            return RecyclerView.NO_ID;
        }
        Book bookingDto = getItem(position);
        String pickUpTime = bookingDto.getPickUpTime();
        if (pickUpTime == null) {
            // A booking with no pickup time falls back to the current UTC moment, so it is grouped
            // under whatever date formatDate gives for now.
            pickUpTime = DateTime.now(DateTimeZone.UTC).toDate().toString();
        }
        String dateString = DateUtils.INSTANCE.formatDate(pickUpTime);
        // Equal formatted dates give equal ids, which is what merges bookings under one header.
        // Different dates could still share a hash value.
        return dateString.hashCode();
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(@NonNull ViewGroup parent) {
        View header = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_header,
                parent,
                false
        );

        return new HeaderViewHolder(header);
    }
    @NonNull
    @Override
    public IntercityItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_intercity_item,
                parent,
                false
        );
        return new IntercityItemViewHolder(item);
    }

    public static final class HeaderViewHolder extends BaseViewHolder {

        public HeaderViewHolder(@NonNull View view) {
            super(view);
        }

        @Override
        public void bind(Object any) {
            View itemView = this.itemView;
            // Input that is not a Book keeps this current-time default for the date text.
            String pickUpTime = DateTime.now(DateTimeZone.UTC).toDate().toString();
            if (any instanceof Book) {
                pickUpTime = ((Book) any).getPickUpTime();
                if (pickUpTime == null) {
                        pickUpTime = DateTime.now(DateTimeZone.UTC).toDate().toString();
                    }
                }
            ((android.widget.TextView) itemView.findViewById(ViewIds.title_text)).setText(DateUtils.INSTANCE.formatDate(pickUpTime));
            //check today;
            Calendar calendar = Calendar.getInstance();
            Calendar bookCalendar = Calendar.getInstance();
            long pickUpTimeLong = DateUtils.INSTANCE.parseDate(pickUpTime).getTime();
            bookCalendar.setTimeInMillis(pickUpTimeLong);
            // Today compares the year and the day of the year, so only a booking on the current date shows as today.
            boolean isToday = calendar.get(Calendar.YEAR) == bookCalendar.get(Calendar.YEAR)
                    && calendar.get(Calendar.DAY_OF_YEAR) == bookCalendar.get(Calendar.DAY_OF_YEAR);
            // The lenient Calendar rolls an overflowing day into the next month: on January 31,
            // setting the day to 32 gives February 1, so tomorrow is 1 and calendar's month
            // becomes February for the comparison below.
            int today = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH,today + 1);
            int tomorrow = calendar.get(Calendar.DAY_OF_MONTH);
            itemView.findViewById(ViewIds.title_text_date).setVisibility(View.VISIBLE);
            // The tomorrow branch compares the day of month and the month of the rolled calendar
            // with the booking's.
            if (isToday) {
                ((android.widget.TextView) itemView.findViewById(ViewIds.title_text_date)).setText(itemView.getContext().getString(R.string.today));
            } else if (tomorrow == bookCalendar.get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.MONTH) == bookCalendar.get(Calendar.MONTH)){
                ((android.widget.TextView) itemView.findViewById(ViewIds.title_text_date)).setText(itemView.getContext().getString(R.string.tomorrow));
            } else {
                android.widget.TextView tvTitleDate = itemView.findViewById(ViewIds.title_text_date);
                // The date label is hidden here and shown again before the checks above on the next bind.
                UtilsKt.hideView(tvTitleDate);
            }
            }
        }

    /**
     * Not static, because binding reads the enclosing adapter's presenter and click callback.
     */
    public final class IntercityItemViewHolder extends BaseViewHolder {

        public final View rootView;

        public IntercityItemViewHolder(@NonNull View view) {
            super(view);
            rootView = view;
        }

        @SuppressLint("NewApi")
        @Override
        public void bind(Object any) {
            Book book = null;
            if (any instanceof Book) {
                book = (Book) any;
            }
            // Anything but a Book leaves the row exactly as it was last bound.
            if (book == null) {
                return;
            }
            View itemView = this.itemView;
            Book bookDto = book;

            IntercityInfo intercityInfo = bookDto.getIntercityInfo();
            //set status
            switch (bookDto.getStatus()) {
                case 1:
                case 2:
                case 3:
                case 6:
                    ((TextView) itemView.findViewById(ViewIds.tvStatus)).setText(itemView.getContext().getString(bookDto.getStatusString()));
                    break;
                case 0:
                case 4:
                case 5:
                default:
                        Integer status = intercityInfo == null ? null : intercityInfo.getStatus();
                        if (status == null || status != 0) {
                            ((TextView) itemView.findViewById(ViewIds.tvStatus)).setText(itemView.getContext().getString(R.string.status_confirm_reservation));
                        } else {
                            ((TextView) itemView.findViewById(ViewIds.tvStatus)).setText(itemView.getContext().getString(R.string.status_order_accepted));
                        }
                        break;
            }

            ((TextView) itemView.findViewById(ViewIds.tvRouteName)).setText(String.format(
                    "%s - %s",
                    intercityInfo == null ? null : intercityInfo.getRouteFromZone(),
                    intercityInfo == null ? null : intercityInfo.getRouteToZone()
            ));
            // hasPickupTime is true when the pickup time is null or empty, so the whole time block
            // below runs only when a pickup time is present.
            boolean hasPickupTime = bookDto.getPickUpTime() == null || Objects.requireNonNull(bookDto.getPickUpTime()).length() == 0;
            if (!hasPickupTime) {
                long timeLeft = DateUtils.INSTANCE.parseDate(Objects.requireNonNull(bookDto.getPickUpTime())).getTime() - System.currentTimeMillis();
                // timeLeft puts the pickup in one of three bands: still ahead, at most 300,000 ms
                // (five minutes) past, which shows now in yellow, or further past.
                if (timeLeft > 0) {
                    long timeLeftInMinutes = TimeUnit.MILLISECONDS.toMinutes(timeLeft);
                    // A pickup 45 minutes away gives timeLeft 2,700,000 ms, which is 45 minutes,
                    // so the row reads in 45 min in red.
                    if (timeLeftInMinutes < 60) {
                        ((TextView) itemView.findViewById(ViewIds.tvTime)).setText(itemView.getContext().getString(R.string.in_count_min, String.valueOf(timeLeftInMinutes)));
                        ((TextView) itemView.findViewById(ViewIds.tvTime)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red_3));
                    } else {
                        // Preferred or requested trips show a range from pickUpTimeFrom to
                        // pickUpTime. requireNonNull throws if either time is missing.
                        if (StringUtils.contains(bookDto.getTripType(), "preferred", false, 2, null) || StringUtils.contains(bookDto.getTripType(), "requested", false, 2, null)) {
                            ((TextView) itemView.findViewById(ViewIds.tvTime)).setText(String.format(
                                    "%s - %s",
                                    DateUtils.INSTANCE.formatTime(Objects.requireNonNull(bookDto.getPickUpTimeFrom()),getPresenter(IntercityBookingAdapter.this).is24h()),
                                    DateUtils.INSTANCE.formatTime(Objects.requireNonNull(bookDto.getPickUpTime()),getPresenter(IntercityBookingAdapter.this).is24h())
                                    ));
                        } else {
                            BookingLocation pickup = bookDto.getPickup();
                            // The timezone stays null when the booking has no pickup location.
                            String timeZone = null;
                            if (pickup != null) {
                                timeZone = pickup.getTimezone();
                            }
                            ((TextView) itemView.findViewById(ViewIds.tvTime)).setText(DateUtils.INSTANCE.formatTimeWithZone(
                                    Objects.requireNonNull(bookDto.getPickUpTime()),
                                    timeZone,getPresenter(IntercityBookingAdapter.this).is24h()));
                        }
                        ((TextView) itemView.findViewById(ViewIds.tvTime)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.link_color));
                    }
                } else if (timeLeft > -300000) {
                    ((TextView) itemView.findViewById(ViewIds.tvTime)).setText(itemView.getContext().getString(R.string.now));
                    ((TextView) itemView.findViewById(ViewIds.tvTime)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.yellow_time));
                } else {
                    // Once a pickup is over five minutes past, statuses 1, 2, 3 and 6 still show
                    // the time, formatted without the pickup timezone. Every other status shows a
                    // time-out label in red.
                    switch (bookDto.getStatus()) {
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                            if (StringUtils.contains(bookDto.getTripType(), "preferred", false, 2, null) || StringUtils.contains(bookDto.getTripType(), "requested", false, 2, null)) {
                                ((TextView) itemView.findViewById(ViewIds.tvTime)).setText(String.format(
                                        "%s - %s",
                                        DateUtils.INSTANCE.formatTime(Objects.requireNonNull(bookDto.getPickUpTimeFrom()),getPresenter(IntercityBookingAdapter.this).is24h()),
                                        DateUtils.INSTANCE.formatTime(Objects.requireNonNull(bookDto.getPickUpTime()),getPresenter(IntercityBookingAdapter.this).is24h())
                                ));
                            } else {
                                ((TextView) itemView.findViewById(ViewIds.tvTime)).setText(DateUtils.INSTANCE.formatTime(Objects.requireNonNull(bookDto.getPickUpTime()),getPresenter(IntercityBookingAdapter.this).is24h()));
                            }
                            ((TextView) itemView.findViewById(ViewIds.tvTime)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.link_color));
                            break;
                        case 0:
                        case 4:
                        case 5:
                        default:
                            ((TextView) itemView.findViewById(ViewIds.tvTime)).setText(itemView.getContext().getString(R.string.status_time_out));
                            ((TextView) itemView.findViewById(ViewIds.tvTime)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red_3));
                            break;
                    }
                }
            }
            String currencyISO = bookDto.getCurrencyISO();
            BookEta bookETA = bookDto.getBookETA();
            // Without an ETA, or an ETA without a fare, the fare shown is 0.0 in the booking's
            // currency.
            double fare = 0.0;
            if (bookETA != null) {
                Double etaFare = bookETA.getEtaFare();
                if (etaFare != null) {
                    fare = etaFare;
                }
            }
            ((TextView) itemView.findViewById(ViewIds.tvFare)).setText(FormatUtils.INSTANCE.formatCurrency(
                    currencyISO,
                    fare
            ));

            IntercityInfo routeInfo = bookDto.getIntercityInfo();
            // No separator is added after the operator name. With operator name "op/", fleet id 7
            // and zone id 12, the path is op/images/7/zone/12.png. A missing route inserts the
            // text null in place of the zone id.
            String imagePath = getPresenter(IntercityBookingAdapter.this).getCurrentOperatorName() + "images/"
                    + getPresenter(IntercityBookingAdapter.this).getCachedFleetId() + "/zone/"
                    + (routeInfo == null ? null : routeInfo.getRouteToZoneId())
                    + ".png";
            DrawableTypeRequest<String> glideRequester = Glide.with(itemView.getContext()).load(imagePath);
            // The default city drawable shows while the image loads and stays if the load fails.
            glideRequester.placeholder(R.drawable.bg_city_default);
            glideRequester.error(R.drawable.bg_city_default);

            DrawableTypeRequest<String> glideRequester2 = glideRequester;
            glideRequester2.into((ImageView) itemView.findViewById(ViewIds.imvRoundMaps));
            // The listener captures this bind's booking, and each rebind sets a new listener, so a
            // recycled row reports its current booking.
            UtilsKt.setClickTrackingListener(this.rootView, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                        getOnItemClick(IntercityBookingAdapter.this).invoke(bookDto);
                    return Unit.INSTANCE;
                }
            });
            }
        }

    /**
     * The index is read before removal, and -1 is treated as absent. Status -1 only removes the
     * booking. Status -2 puts it at the top only if it was not listed before, and drops it if it
     * was. Status -6 puts it back at its old index, or at the top if it is new. Any other status
     * puts it back at its old index and does not add a booking that was not already listed.
     */
    public final void updateBook(Book book) {
        int index = indexOfItem(book);
        removeItem(book);
        if (book.getUpdateStatus() == -2) {
            if (index == -1) {
                insertItem(0, book);
            }
        } else if (book.getUpdateStatus() != -1) {
            if (book.getUpdateStatus() == -6) {
                if (index > -1) {
                    insertItem(index, book);
            } else {
                insertItem(0, book);
            }
        } else {
            if (index > -1) {
                insertItem(index, book);
                }
            }
        }
    }
}
