/*
 * Dagger generates one inject per listed type. The activity comes in through the factory's create,
 * and every listed fragment shares its bookId and source bindings.
 */
package unnamed;

import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import dagger.Subcomponent;

/**
 * Injects MyBookDetailActivity and the booking fragments it hosts (IntercityDetailFragment,
 * BookingFragment and its detail sheets) with the booking id and source of the activity's intent
 * (MyBookDetailModule).
 */
@Subcomponent(modules = MyBookDetailModule.class)
public interface MyBookDetailSubcomponent extends AsyncResult<MyBookDetailActivity> {

    /**
     * Dagger picks the overload by static type, so a subclass injected through a listed supertype
     * gets only that supertype's fields.
     */
    void inject(IntercityDetailFragment fragment);

    void inject(BookingFragment fragment);

    void inject(FoodOrderDetailFragment fragment);

    void inject(DeliveryDetailFragment fragment);

    void inject(BookDetailFragment fragment);

    void inject(BookDetailConfirmFragment fragment);

    void inject(BookTransportFragment fragment);

    void inject(BookTransportSheet fragment);

    void inject(ParcelOrderBottomFragment fragment);

    /**
     * create comes from AsyncResult.Factory, and only the activity is passed in.
     */
    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<MyBookDetailActivity> {
    }
}
