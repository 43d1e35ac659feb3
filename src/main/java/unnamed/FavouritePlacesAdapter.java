/*
 * Shows BookingLocation entries in a RecyclerView, one row per entry with its name and address,
 * and reports taps to a callback by row position. onCreateViewHolder inflates the row and attaches
 * the click handler once per holder. onBindViewHolder only sets text, so recycled holders keep
 * their handler. The handler reads the holder's adapter position at tap time rather than the index
 * it was bound with, so the callback gets the row's current position even after rows move.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitra.ashevilletaxi.R;

import java.util.List;

public final class FavouritePlacesAdapter extends RecyclerView.Adapter<FavouritePlacesAdapter.PlaceViewHolder> {
    /**
     * The list is stored as given and read directly by getItemCount and binding, so a change to it
     * shows on screen only after the adapter is notified.
     */
    public List<BookingLocation> places;
    public final Function1<Integer, Unit> listener;

    public FavouritePlacesAdapter(List<BookingLocation> listPlaces, Function1<? super Integer, Unit> listener) {
        Intrinsics.checkNotNullParameter(listPlaces, "listPlaces");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.places = listPlaces;
        // This unchecked cast holds at runtime, because a function that accepts a supertype of
        // Integer also accepts any Integer.
        this.listener = (Function1<Integer, Unit>) listener;
    }

    public final Function1<Integer, Unit> getListener() {
        return this.listener;
    }

    @Override
    public int getItemCount() {
        return this.places.size();
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(this.places.get(i));
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        final PlaceViewHolder placeViewHolder = new PlaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.places_favourite_item, parent, false));
        View view = placeViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        UtilsKt.setClickTrackingListener(view, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View clicked) {
                onClick(clicked);
                return Unit.INSTANCE;
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // getAdapterPosition returns -1 while the holder has no position, for example
                // during a removal animation, and such a tap is dropped.
                if (placeViewHolder.getAdapterPosition() != -1) {
                    FavouritePlacesAdapter.this.getListener().invoke(Integer.valueOf(placeViewHolder.getAdapterPosition()));
                }
            }
        });
        return placeViewHolder;
    }

    public static final class PlaceViewHolder extends RecyclerView.ViewHolder {
        public PlaceViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        /**
         * Both text views are looked up by id on every bind.
         */
        public final void bind(BookingLocation favouritePlace) {
            Intrinsics.checkNotNullParameter(favouritePlace, "favouritePlace");
            View itemView = this.itemView;
            ((AppCompatTextView) itemView.findViewById(ViewIds.tvName)).setText(favouritePlace.getName());
            ((AppCompatTextView) itemView.findViewById(ViewIds.tvAddress)).setText(favouritePlace.getAddress());
        }
    }
}
