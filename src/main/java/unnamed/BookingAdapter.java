/*
 * Binds bookings to RecyclerView rows that are grouped under date headers. A header id is the hash
 * of the booking's display date, so bookings whose pick-up times give the same display string get
 * the same id, and HeaderViewHolder shows that date with a today or tomorrow label. Each row's
 * BookingViewHolder fills the order id, the fare and the service icon. It then hands off to
 * bindDelivery, bindTransport or bindIntercity by booking kind, and each of those derives its time
 * label from the gap between the pick-up time and the device clock. The presenter supplies icon
 * paths, the operator prefix for icon URLs, the pending count and the repository sync flag, while
 * updateBooking edits the list by removing a booking and re-inserting it according to its update
 * status.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.ImageView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BookingAdapter extends BaseListAdapter<Book, BaseViewHolder>
    implements HeaderAdapter<BaseViewHolder> {

  /**
   * Supplies service icon paths, the operator name used as the URL prefix for icons, the pending
   * count given to shortAddress, and the repository whose sync flag every date formatter call
   * receives.
   */
  private final HomeViewModel presenter;
  /**
   * Called with the bound booking when a row is tapped; the lambda in bind returns Unit.INSTANCE
   * to satisfy the Kotlin function type.
   */
  private final Function1<? super Book, Unit> onItemClick;

  public BookingAdapter(
    HomeViewModel presenter,
    Function1<? super Book, Unit> onItemClick
  ) {
    this.presenter = presenter;
    this.onItemClick = onItemClick;
  }

  @Override
  public int getHeaderItemCount() {
    // Every item position can be asked for a header id, since the header count equals the item
    // count.
    return getItemCount();
  }

  @Override
  public long getHeaderId(int position) {
    // The guard returns NO_ID before any lookup, so getItem is never called with -1.
    if (position == RecyclerView.NO_POSITION) {
      return RecyclerView.NO_ID;
    }
    Book book = getItem(position);
    String pickUpTime = book.getPickUpTime();
    // A booking with no pick-up time is grouped under the current UTC instant, rendered by
    // Date.toString. HeaderViewHolder.bind uses the same fallback, so the id and the header title
    // are derived from the same kind of string.
    if (pickUpTime == null) {
      pickUpTime = DateTime.now(DateTimeZone.UTC).toDate().toString();
    }
    String displayDate = DateUtils.INSTANCE.getDisplayDate(pickUpTime);
    // Two bookings whose pick-up times give the same display date produce equal strings and
    // therefore equal ids, which is what places them under one header.
    return displayDate.hashCode();
  }

  @Override
  public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    View itemView = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.view_header, parent, false);
    return new HeaderViewHolder(itemView);
  }

  @Override
  public void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
    Book book = getItem(position);
    // The header holder receives the whole booking and reads only its pick-up time from it.
    holder.bind(book);
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    Book book = getItem(position);
    holder.bind(book);
  }

  @Override
  public BookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.list_bookings_item, parent, false);
    return new BookingViewHolder(itemView);
  }

  /**
   * This is an inner class rather than a static one because bind reads the outer adapter's
   * presenter and onItemClick.
   */
  public final class BookingViewHolder extends BaseViewHolder {

    /**
     * This is the same view passed to super, kept so the click listener can be attached to the row
     * root.
     */
    private final View rootView;

    public BookingViewHolder(View rootView) {
      super(rootView);
      this.rootView = rootView;
    }

    @SuppressLint("NewApi")
    @Override
    public void bind(Object any) {
      // The bound object must be a Book; anything else fails this cast with a ClassCastException.
      final Book book = (Book) any;
      View itemView = this.itemView;
      Context context = itemView.getContext();

      TextView tvOrderId = itemView.findViewById(R.id.tvOrderId);
      tvOrderId.setText(String.format("#%s", book.getBookId()));

      String fareEtaString;
      BookEta bookETA = book.getBookETA();
      // The fare is shown only when both the ETA and its fare are non-null. The inner null checks
      // repeat that test, so amount always becomes the ETA fare here. For example, a fare of 12.5
      // is passed to formatCurrency with the booking's currency ISO code, and a missing fare shows
      // "N/A".
      if ((bookETA == null ? null : bookETA.getEtaFare()) != null) {
        BookEta eta = book.getBookETA();
        double amount = 0.0;
        if (eta != null) {
          Double etaFare = eta.getEtaFare();
          if (etaFare != null) {
            amount = etaFare;
          }
        }
        fareEtaString = FormatUtils.INSTANCE.formatCurrency(book.getCurrencyISO(), amount);
      } else {
        fareEtaString = "N/A";
      }
      TextView tvAmount = itemView.findViewById(R.id.tvAmount);
      tvAmount.setText(fareEtaString);

      // The operator name is concatenated directly in front of the icon path to form the URL that
      // Glide loads.
      String domain = presenter.getCurrentOperatorName();
      String jobType = book.getJobType();
      ImageView imvCarType = itemView.findViewById(R.id.imvCarType);
      // For mart, food and delivery jobs, an empty icon path shows the bundled default drawable.
      // Otherwise Glide loads domain plus path and shows the same default while loading and on
      // error. Other job types set no icon here.
      if ("mart".equals(jobType)) {
        String image = presenter.getServiceIcon("mart");
        if (TextUtils.isEmpty(image)) {
          imvCarType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mart_default));
        } else {
          Glide.with(context)
            .load(domain + image)
            .placeholder(R.drawable.ic_mart_default)
            .error(R.drawable.ic_mart_default)
            .into(imvCarType);
        }
      } else if ("food".equals(jobType)) {
        String image = presenter.getServiceIcon("food");
        if (TextUtils.isEmpty(image)) {
          imvCarType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_food_default));
        } else {
          Glide.with(context)
            .load(domain + image)
            .placeholder(R.drawable.ic_food_default)
            .error(R.drawable.ic_food_default)
            .into(imvCarType);
        }
      } else if ("delivery".equals(jobType)) {
        String image = presenter.getServiceIcon("delivery");
        if (TextUtils.isEmpty(image)) {
          imvCarType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_parcel_default));
        } else {
          Glide.with(context)
            .load(domain + image)
            .placeholder(R.drawable.ic_parcel_default)
            .error(R.drawable.ic_parcel_default)
            .into(imvCarType);
        }
      }

      // The kind checks run in this order, so a booking that reports more than one kind gets only
      // the first matching binder. A booking of none of these kinds keeps status, time and
      // destination views untouched by this bind.
      if (book.isDelivery()) {
        bindDelivery(itemView, book, presenter);
      } else if (book.isTransport()) {
        bindTransport(itemView, book, presenter);
      } else if (book.isIntercity()) {
        bindIntercity(itemView, book, presenter);
      }

      // The listener is replaced on every bind and captures this booking, so a tap on a recycled
      // row reports the item currently shown.
      UtilsKt.setClickTrackingListener(rootView, it -> {
        onItemClick.invoke(book);
        return Unit.INSTANCE;
      });
    } // bind

    /**
     * Sets the transport icon, status text with an optional ride-sharing or affiliate marker, a
     * relative or absolute time label, and either the package rate name or the destination
     * address.
     */
    public final void bindTransport(View view, Book book, HomeViewModel presenter) {
      Context context = view.getContext();
      String image = presenter.getServiceIcon("transport");
      ImageView imvCarType = view.findViewById(R.id.imvCarType);
      if (TextUtils.isEmpty(image)) {
        imvCarType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_transport_default));
      } else {
        String domain = presenter.getCurrentOperatorName();
        Glide.with(context)
          .load(domain + image)
          .placeholder(R.drawable.ic_transport_default)
          .error(R.drawable.ic_transport_default)
          .into(imvCarType);
      }

      TextView tvStatus = view.findViewById(R.id.tvStatus);
      int resId = book.getStatusString();
      // A status string id of 0 means no resource, so passing it to getString would throw. The
      // "order accepted" string is shown instead.
      if (resId == 0) {
        tvStatus.setText(context.getString(R.string.status_order_accepted));
      } else {
        tvStatus.setText(context.getString(resId));
      }

      // Ride sharing takes precedence over pricing type 1. With neither, no end drawable is set
      // here.
      if (book.getDispatchRideSharing()) {
        tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
          0, 0, R.drawable.vt_ride_sharing, 0);
      } else if (book.getPricingType() == 1) {
        tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
          0, 0, R.drawable.ic_affiliate, 0);
      }

      TextView tvTime = view.findViewById(R.id.tvTime);
      // With an empty pick-up time the time label is left as it was.
      if (!TextUtils.isEmpty(book.getPickUpTime())) {
        String pickUpTime = book.getPickUpTime();
        long currentTime = System.currentTimeMillis();
        // A positive difference means the pick-up lies ahead. For example, a pick-up 45 minutes
        // away gives 2,700,000 ms, shown as the in-minutes text in red, while 90 minutes away
        // shows the pick-up time formatted in the pickup location's timezone.
        long timeDiff = DateUtils.INSTANCE.parseDate(pickUpTime).getTime() - currentTime;
        if (timeDiff > 0) {
          // Booking in the future
          long minDiff = TimeUnit.MILLISECONDS.toMinutes(timeDiff);
          if (minDiff < 60) {
            // The minute count is passed as a string argument to the format resource.
            tvTime.setText(context.getString(R.string.in_count_min, String.valueOf(minDiff)));
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.red_3));
          } else {
            BookingLocation pickup = book.getPickup();
            tvTime.setText(DateUtils.INSTANCE.formatDateWithTimezone(
              book.getPickUpTime(),
              pickup == null ? null : pickup.getTimezone(),
              presenter.getRepository().isSynced()));
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.link_color));
          }
        } else if (timeDiff > -300000L) {
          // in 5 minutes late
          tvTime.setText(context.getString(R.string.now));
          tvTime.setTextColor(ContextCompat.getColor(context, R.color.link_color));
        } else {
          // in progress bookings show the pickup time, others are timed out
          int status = book.getStatus();
          // Statuses 1, 2, 3 and 6 are the same set that bindIntercity treats as in progress.
          if (status == 1 || status == 2 || status == 3 || status == 6) {
            tvTime.setText(DateUtils.INSTANCE.formatDate(book.getPickUpTime(), presenter.getRepository().isSynced()));
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.link_color));
          } else {
            tvTime.setText(context.getString(R.string.status_time_out));
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.red_3));
          }
        }
      }

      // The pending count is fetched once and passed to shortAddress for the destination.
      int pendingCount = presenter.getPendingCount();
      TextView tvTo = view.findViewById(R.id.tvTo);
      TextView tvDestination = view.findViewById(R.id.tvDestination);
      // When a package rate name exists, it replaces the destination and the "to" label is hidden.
      // Otherwise both views are shown for a non-empty destination address and both are hidden
      // when there is none.
      if (!TextUtils.isEmpty(book.getPackageRateName())) {
        UtilsKt.hideView(tvTo);
        UtilsKt.showView(tvDestination);
        tvDestination.setText(book.getPackageRateName());
      } else {
        UtilsKt.showView(tvTo);
        BookingLocation destination = book.getDestination();
        if (destination != null && !TextUtils.isEmpty(destination.getAddress())) {
          UtilsKt.showView(tvDestination);
          tvDestination.setText(destination.shortAddress(pendingCount));
        } else {
          UtilsKt.hideView(tvDestination);
          UtilsKt.hideView(tvTo);
        }
      }
    }

    /**
     * Sets delivery status text, a timeout, reservation or ASAP time label, the merchant or
     * recipient destinations, and the COD or COP order-mode tag.
     */
    public final void bindDelivery(View view, Book book, HomeViewModel presenter) {
      Context context = view.getContext();
      TextView tvStatus = view.findViewById(R.id.tvStatus);
      // A value of 0 is not a string resource id, so the "order accepted" text is used instead of
      // calling getString with it.
      if (book.getGetStatusOrder() != 0) {
        tvStatus.setText(context.getString(book.getGetStatusOrder()));
      } else {
        tvStatus.setText(context.getString(R.string.status_order_accepted));
      }

      TextView tvTime = view.findViewById(R.id.tvTime);
      // Only a timed-out booking with status 0, 4 or 5 shows the timeout text. Every other case
      // shows the formatted pick-up time for reservations and ASAP otherwise, so both outer
      // branches end the same way.
      if (book.getTimeout()) {
        int status = book.getStatus();
        if (status == 0 || status == 4 || status == 5) {
          tvTime.setText(context.getString(R.string.delivery_time_out));
          tvTime.setTextColor(ContextCompat.getColor(context, R.color.red_3));
        } else {
          if (book.isReservation()) {
            tvTime.setText(DateUtils.INSTANCE.formatDate(book.getPickUpTime(), presenter.getRepository().isSynced()));
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.link_color));
          } else {
            tvTime.setText(context.getString(R.string.asap));
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.link_color));
          }
        }
      } else {
        if (book.isReservation()) {
          tvTime.setText(DateUtils.INSTANCE.formatDate(book.getPickUpTime(), presenter.getRepository().isSynced()));
          tvTime.setTextColor(ContextCompat.getColor(context, R.color.link_color));
        } else {
          tvTime.setText(context.getString(R.string.asap));
          tvTime.setTextColor(ContextCompat.getColor(context, R.color.link_color));
        }
      }

      TextView tvDestination = view.findViewById(R.id.tvDestination);
      DeliveryInfo deliveryInfo = book.getDeliveryInfo();
      // Food orders show the first merchant's name, and the view keeps its previous text when
      // there is no merchant. Other deliveries show the "to" string followed by the first
      // recipient's short address.
      if (book.isFood()) {
        ArrayList<DeliveryInfo.DeliveryPoint> merchants = deliveryInfo == null ? null : deliveryInfo.getMerchants();
        DeliveryInfo.DeliveryPoint merchant = merchants != null && !merchants.isEmpty() ? merchants.get(0) : null;
        if (merchant != null) {
          tvDestination.setText(merchant.getName());
        }
      } else {
        ArrayList<DeliveryInfo.DeliveryPoint> recipients = deliveryInfo == null ? null : deliveryInfo.getRecipients();
        if (recipients != null && !recipients.isEmpty()) {
          BookingLocation firstAddress = recipients.get(0).getAddress();
          String address = firstAddress == null ? null : firstAddress.shortAddress(presenter.getPendingCount());
          tvDestination.setText(String.format(
            "%s %s",
            context.getString(R.string.to),
            address));
          // A second recipient is shown on its own line. The line is hidden when there is only one.
          if (recipients.size() > 1) {
            TextView tvDestination2 = view.findViewById(R.id.tvDestination2);
            UtilsKt.showView(tvDestination2);
            BookingLocation secondAddress = recipients.get(1).getAddress();
            String address2 = secondAddress == null ? null : secondAddress.shortAddress(presenter.getPendingCount());
            tvDestination2.setText(String.format(
              "%s %s",
              context.getString(R.string.to),
              address2));
          } else {
            TextView tvDestination2 = view.findViewById(R.id.tvDestination2);
            UtilsKt.hideView(tvDestination2);
          }
        }
      }

      // With no delivery info, the order-mode tag is neither shown nor hidden here.
      if (deliveryInfo != null) {
        // order mode
        ArrayList<DeliveryInfo.DeliveryPoint> recipients = deliveryInfo.getRecipients();
        boolean orderModeCod = false;
        if (recipients != null) {
          // Any single cash-on-delivery recipient marks the order as COD, and the loop stops at
          // the first match.
          for (DeliveryInfo.DeliveryPoint recipient : recipients) {
            if (recipient.isCOD()) {
              orderModeCod = true;
              break;
            }
          }
        }
        if (orderModeCod) {
          TextView tvOrderMode = view.findViewById(R.id.tv_order_mode);
          UtilsKt.showView(tvOrderMode);
          tvOrderMode.setBackground(UtilsKt.getDrawableRes(tvOrderMode.getContext(), R.drawable.bg_tag_cod));
          tvOrderMode.setTextColor(UtilsKt.getColorRes(tvOrderMode.getContext(), R.color.txt_cod));
          tvOrderMode.setText(tvOrderMode.getContext().getString(R.string.cod));
        }
        ArrayList<DeliveryInfo.DeliveryPoint> merchants = deliveryInfo.getMerchants();
        boolean orderModeCop = false;
        if (merchants != null) {
          for (DeliveryInfo.DeliveryPoint merchant : merchants) {
            if (merchant.isCOP()) {
              orderModeCop = true;
              break;
            }
          }
        }
        // COP is applied after COD on the same view, so when both flags hold, the COP background,
        // colour and text overwrite the COD ones.
        if (orderModeCop) {
          TextView tvOrderMode = view.findViewById(R.id.tv_order_mode);
          UtilsKt.showView(tvOrderMode);
          tvOrderMode.setBackground(UtilsKt.getDrawableRes(tvOrderMode.getContext(), R.drawable.bg_tag_cop));
          tvOrderMode.setTextColor(UtilsKt.getColorRes(tvOrderMode.getContext(), R.color.txt_cop));
          tvOrderMode.setText(tvOrderMode.getContext().getString(R.string.cop));
        }
        // The tag is hidden only when neither mode applies, which resets a recycled row that
        // showed a tag.
        if (!orderModeCod && !orderModeCop) {
          TextView tvOrderMode = view.findViewById(R.id.tv_order_mode);
          UtilsKt.hideView(tvOrderMode);
        }
      }
    } // end of bindDelivery

    /**
     * Sets the intercity icon, status text, a "from - to" route line, and a time label that shows
     * a range for preferred and requested trips.
     */
    public final void bindIntercity(View view, Book book, HomeViewModel presenter) {
      Context context = view.getContext();
      String image = presenter.getServiceIcon("intercity");
      ImageView imvCarType = view.findViewById(R.id.imvCarType);
      if (TextUtils.isEmpty(image)) {
        imvCarType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_intercity_default));
      } else {
        String domain = presenter.getCurrentOperatorName();
        Glide.with(context)
          .load(domain + image)
          .placeholder(R.drawable.ic_intercity_default)
          .error(R.drawable.ic_intercity_default)
          .into(imvCarType);
      }

      IntercityInfo bookInfo = book.getIntercityInfo();

      // status
      TextView tvStatus = view.findViewById(R.id.tvStatus);
      int status = book.getStatus();
      // In-progress statuses use the booking's status string. Otherwise an intercity info status
      // of exactly 0 shows "order accepted", while a null status or any other value shows "confirm
      // reservation".
      if (status == 1 || status == 2 || status == 3 || status == 6) {
        tvStatus.setText(context.getString(book.getStatusString()));
      } else {
        Integer infoStatus = bookInfo == null ? null : bookInfo.getStatus();
        if (infoStatus == null || infoStatus != 0) {
          tvStatus.setText(context.getString(R.string.status_confirm_reservation));
        } else {
          tvStatus.setText(context.getString(R.string.status_order_accepted));
        }
      }

      TextView tvDestination = view.findViewById(R.id.tvDestination);
      // The route is rendered as "from zone - to zone" from the intercity info.
      tvDestination.setText(String.format(
        "%s - %s",
        bookInfo == null ? null : bookInfo.getRouteFromZone(),
        bookInfo == null ? null : bookInfo.getRouteToZone()));

      String pickUpTime = book.getPickUpTime();
      TextView tvTime = view.findViewById(R.id.tvTime);
      if (!TextUtils.isEmpty(pickUpTime)) {
        long currentTime = System.currentTimeMillis();
        long timeDiff = DateUtils.INSTANCE.parseDate(pickUpTime).getTime() - currentTime;

        // book is in the future
        if (timeDiff > 0) {
          long minDiff = TimeUnit.MILLISECONDS.toMinutes(timeDiff);
          if (minDiff < 60) {
            tvTime.setText(context.getString(R.string.in_count_min, String.valueOf(minDiff)));
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.red_3));
          } else {
            // preferred booking
            if (book.getTripType().startsWith("preferred") ||
              // requested booking
              book.getTripType().startsWith("requested")
            ) {
              String text = String.format(
                "%s - %s",
                DateUtils.INSTANCE.formatDate(book.getPickUpTimeFrom(), presenter.getRepository().isSynced()),
                DateUtils.INSTANCE.formatDate(pickUpTime, presenter.getRepository().isSynced()));
              tvTime.setText(text);
            } else {
              BookingLocation pickup = book.getPickup();
              tvTime.setText(DateUtils.INSTANCE.formatDateWithTimezone(
                pickUpTime,
                pickup != null ? pickup.getTimezone() : null,
                presenter.getRepository().isSynced()));
            }
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.link_color));
          }
        } else if (timeDiff > -300000L) {
          tvTime.setText(context.getString(R.string.now));
          tvTime.setTextColor(ContextCompat.getColor(context, R.color.yellow_time));
        } else {
          // in progress bookings show the pickup time, others are timed out
          int currentStatus = book.getStatus();
          if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3 || currentStatus == 6) {
            // preferred booking
            if (book.getTripType().startsWith("preferred") ||
              // requested booking
              book.getTripType().startsWith("requested")
            ) {
              tvTime.setText(String.format(
                "%s - %s",
                DateUtils.INSTANCE.formatDate(book.getPickUpTimeFrom(), presenter.getRepository().isSynced()),
                DateUtils.INSTANCE.formatDate(pickUpTime, presenter.getRepository().isSynced())));
            } else {
              // Other in-progress trips show the pick-up time without the pickup timezone, unlike
              // the future branch.
              tvTime.setText(DateUtils.INSTANCE.formatDate(pickUpTime, presenter.getRepository().isSynced()));
            }
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.link_color));
          } else {
            tvTime.setText(context.getString(R.string.status_time_out));
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.red_3));
          }
        }
      }
    } // end of bindIntercity
  } // inner class BookingViewHolder

  /**
   * This class is static because it needs no adapter state; it accepts any object and reads a
   * pick-up time only from a Book.
   */
  public static final class HeaderViewHolder extends BaseViewHolder {

    public HeaderViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind(Object any) {
      View itemView = this.itemView;
      String pickUpString;
      // A non-Book or a null pick-up time falls back to the current UTC instant, the same fallback
      // getHeaderId uses.
      if (any instanceof Book) {
        pickUpString = ((Book) any).getPickUpTime();
        if (pickUpString == null) {
          pickUpString = DateTime.now(DateTimeZone.UTC).toDate().toString();
        }
      } else {
        pickUpString = DateTime.now(DateTimeZone.UTC).toDate().toString();
      }
      String displayDate = DateUtils.INSTANCE.getDisplayDate(pickUpString);
      TextView titleText = itemView.findViewById(R.id.title_text);
      titleText.setText(displayDate);

      Calendar today = Calendar.getInstance();
      Calendar tomorrow = Calendar.getInstance();
      Calendar transCal = Calendar.getInstance();
      // transCal holds the pick-up instant in the device's default timezone, against which the
      // today and tomorrow checks run.
      transCal.setTimeInMillis(DateUtils.INSTANCE.parseDate(pickUpString).getTime());

      // Only the day field is bumped, so "tomorrow" is compared by day of month plus month. The
      // "today" test compares the year and the day of year.
      tomorrow.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + 1);

      TextView titleTextDate = itemView.findViewById(R.id.title_text_date);
      // The label is shown first and hidden only in the last branch, which clears the state a
      // recycled header may carry.
      UtilsKt.showView(titleTextDate);
      if (today.get(Calendar.YEAR) == transCal.get(Calendar.YEAR) &&
        today.get(Calendar.DAY_OF_YEAR) == transCal.get(Calendar.DAY_OF_YEAR)) {
        titleTextDate.setText(itemView.getContext().getString(R.string.today));
      } else if (tomorrow.get(Calendar.DAY_OF_MONTH) == transCal.get(Calendar.DAY_OF_MONTH) &&
        tomorrow.get(Calendar.MONTH) == transCal.get(Calendar.MONTH)) {
        titleTextDate.setText(itemView.getContext().getString(R.string.tomorrow));
      } else {
        UtilsKt.hideView(titleTextDate);
      }
    }
  }

  /**
   * Removes the booking and re-inserts it depending on its update status.
   */
  public final void updateBooking(Book book) {
    // The index is read before removal, so a re-inserted booking returns to its old slot. Status
    // -2 adds a booking at the top only if it was absent, so a present one ends up removed. Status
    // -1 and -5 leave it removed, and -6 puts it back at its old index or at the top when new. Any
    // other status restores only bookings that were present. For example, a -6 booking missing
    // from the list is inserted at position 0.
    int index = indexOfItem(book);
    removeItem(book);
    if (book.getUpdateStatus() == -2) {
      if (index == -1) {
        insertItem(0, book);
      }
    } else if (book.getUpdateStatus() == -1) {
      // stays removed
    } else {
      if (book.getUpdateStatus() == -6) {
        if (index > -1) {
          insertItem(index, book);
        } else {
          insertItem(0, book);
        }
      } else {
        if (index > -1 && book.getUpdateStatus() != -5) {
          insertItem(index, book);
        }
      }
    }
  }

}
