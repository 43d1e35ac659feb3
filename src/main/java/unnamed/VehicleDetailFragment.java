/*
 * Fills a vehicle detail card with the vehicle's name, seats, luggage allowance, icon and fare
 * rates in the user's currency. The vehicle and the fare JSON must be set before the view is
 * created, because onViewCreated binds once and the setters do not rebind. The currency, distance
 * unit and operator name come from the presenter.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.TextView;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public final class VehicleDetailFragment extends BaseFragment<HomeViewModel> {
    public VehicleType vehicle;
    /**
     * Holds fare data keyed by vehicle type key; bindVehicle reads it as a JSON object and picks
     * this vehicle's entry.
     */
    public JsonElement fareJson;

    @Inject
    public VehicleDetailFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.vehicle_detail_item_frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        bindVehicle();
    }

    public final VehicleType getVehicle() {
        return this.vehicle;
    }

    /**
     * Needs a created view, since every widget lookup goes through getView(). It returns quietly
     * when the vehicle, the fare JSON or the type key is missing.
     */
    public final void bindVehicle() {
        VehicleType vehicleType = this.vehicle;
        if (vehicleType == null) {
            return;
        }

        JsonElement fareJsonElement = this.fareJson;
        if (fareJsonElement == null) {
            return;
        }

        String vehicleKey = vehicleType.getVehicleType();
        if (vehicleKey == null) {
            return;
        }


        ((TextView) getView().findViewById(ViewIds.tv_vehicle)).setText(vehicleType.getDisplayName());

        ((TextView) getView().findViewById(ViewIds.tv_seat)).setText(vehicleType.getMaxPassengersStr());


        // Super-helper vehicles hide the seat count, the luggage count and v1. Other vehicles show
        // them explicitly, so an earlier hide does not carry over.
        if (vehicleType.getSuperHelper()) {
            UtilsKt.hideView(getView().findViewById(ViewIds.tv_seat));
            UtilsKt.hideView(getView().findViewById(ViewIds.tv_luggage));
            UtilsKt.hideView(getView().findViewById(ViewIds.v1));
        } else {
            UtilsKt.showView(getView().findViewById(ViewIds.tv_seat));
            UtilsKt.showView(getView().findViewById(ViewIds.tv_luggage));
            UtilsKt.showView(getView().findViewById(ViewIds.v1));
        }


        // getAsJsonObject throws if fareJson is not a JSON object. A type key that is absent from
        // it hands null to the parse call.
        JsonObject fareJsonObject = fareJsonElement.getAsJsonObject();
        JsonElement jsonElement = fareJsonObject.get(vehicleKey);
        TransferVehicle transferVehicle = TransferVehicle.Companion.parse(jsonElement);
        // With no parsed entry, the luggage, icon and fare widgets keep their layout contents. A
        // null luggage count becomes null text.
        if (transferVehicle == null) {
            return;
        }

        ((TextView) getView().findViewById(ViewIds.tv_luggage)).setText(
                Objects.toString(transferVehicle.getMaxLuggages(), null));

        // The icon URL is the operator name followed by the icon path. The bitmap may arrive after
        // the view is gone, so the callback looks the ImageView up again and skips it when absent.
        Glide.with(getActivity()).load(getPresenter().getCurrentOperatorName() + vehicleType.getIconVehicle()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                View view = getView();
                ImageView imageView = view == null ? null : (ImageView) view.findViewById(ViewIds.imvVehicle);
                if (imageView != null) {
                    UtilsKt.setVehicleImage(getResources(), bitmap, imageView.getMinimumWidth(), imageView);
                }
            }
        });

        String currency = getPresenter().getCurrencyCode();

        String km = getPresenter().getDistanceUnit();

        TransferVehicle.Fare fare = transferVehicle.getFare();
        List<TransferVehicle.CurrencyFee> currencyFees = fare == null ? null : fare.getFeesByCurrencies();

        TransferVehicle.CurrencyFee currencyFee = null;

        // There is no break, so when several fees match the currency the last one wins; a missing
        // fee list leaves currencyFee null.
        if (currencyFees != null) {
            for (TransferVehicle.CurrencyFee fee : currencyFees) {
                if (Intrinsics.areEqual(currency, fee.getCurrencyISO())) {
                    currencyFee = fee;
                }
            }
        }

        if (currencyFee != null) {
            // A nonzero rate is shown formatted in the currency. A zero rate hides its value, its
            // label and one more view, e.g. a 0.0 minimum hides tv_min_fare, tvMinFare and v2.
            if (!Intrinsics.areEqual(currencyFee.getMinNow(), 0.0)) {
                ((TextView) getView().findViewById(ViewIds.tv_min_fare)).setText(FormatUtils.INSTANCE.formatCurrency(currency, currencyFee.getMinNow()));
            } else {
                UtilsKt.hideView(getView().findViewById(ViewIds.tv_min_fare));
                UtilsKt.hideView(getView().findViewById(ViewIds.tvMinFare));
                UtilsKt.hideView(getView().findViewById(ViewIds.v2));
            }

            if (!Intrinsics.areEqual(currencyFee.getStartingNow(), 0.0)) {
                ((TextView) getView().findViewById(ViewIds.tv_base_fare)).setText(FormatUtils.INSTANCE.formatCurrency(currency, currencyFee.getStartingNow()));
            } else {
                UtilsKt.hideView(getView().findViewById(ViewIds.tv_base_fare));
                UtilsKt.hideView(getView().findViewById(ViewIds.tvBaseFare));
                UtilsKt.hideView(getView().findViewById(ViewIds.v3));
            }

            ((TextView) getView().findViewById(ViewIds.tvPerKm)).setText(Intrinsics.areEqual(km, "km") ? R.string.per_kilometre : R.string.per_mile);

            // The distance label reads per kilometre only when the unit is exactly "km", otherwise
            // per mile. The rate prefers the fee after the second distance and falls back to the
            // second-distance fee, e.g. 0.0 and 1.5 show 1.5; both zero hide the row.
            if (!Intrinsics.areEqual(currencyFee.getFeeAfterSecondDistance(), 0.0)) {
                ((TextView) getView().findViewById(ViewIds.tv_per_km)).setText(FormatUtils.INSTANCE.formatCurrency(currency, currencyFee.getFeeAfterSecondDistance()));
            } else if (!Intrinsics.areEqual(currencyFee.getFeeSecondDistance(), 0.0)) {
                ((TextView) getView().findViewById(ViewIds.tv_per_km)).setText(FormatUtils.INSTANCE.formatCurrency(currency, currencyFee.getFeeSecondDistance()));
            } else {
                UtilsKt.hideView(getView().findViewById(ViewIds.tvPerKm));
                UtilsKt.hideView(getView().findViewById(ViewIds.tv_per_km));
                UtilsKt.hideView(getView().findViewById(ViewIds.v4));
            }

            if (!Intrinsics.areEqual(currencyFee.getFeePerMinute(), 0.0)) {
                ((TextView) getView().findViewById(ViewIds.tv_per_min)).setText(FormatUtils.INSTANCE.formatCurrency(currency, currencyFee.getFeePerMinute()));
            } else {
                UtilsKt.hideView(getView().findViewById(ViewIds.tvPerMin));
                UtilsKt.hideView(getView().findViewById(ViewIds.tv_per_min));
                UtilsKt.hideView(getView().findViewById(ViewIds.v5));
            }
        } else {
            // With no fee in the current currency, cst_fare_info is passed to resetView instead.
            UtilsKt.resetView(getView().findViewById(ViewIds.cst_fare_info));
        }
    }

    public final void setFareJson(JsonElement element) {
        this.fareJson = element;
    }

    /**
     * Only stores the vehicle; the display changes only when bindVehicle runs again.
     */
    public final void setVehicle(VehicleType vehicleType) {
        this.vehicle = vehicleType;
    }
}
