/*
 * Adds BookingFragment's entry to the class-keyed injector map. The fragment is injected by a
 * MyBookDetailSubcomponent that is built for the activity hosting it.
 */
package unnamed;

import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for BookingFragment, the booking detail that MyBookDetailActivity
 * hosts.
 */
@Module
public abstract class BookingFragmentModule {
    /** The fragment gets the values of its host MyBookDetailActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(BookingFragment.class)
    static AsyncResult.Factory<?> bookingFragment(MyBookDetailSubcomponent.Factory factory) {
        return (AsyncResult.Factory<BookingFragment>) fragment -> {
            // requireActivity throws if the fragment is detached, and the cast fails unless the
            // host is a MyBookDetailActivity. A new subcomponent is built on every call.
            MyBookDetailSubcomponent component = (MyBookDetailSubcomponent) factory.create((MyBookDetailActivity) fragment.requireActivity());
            return component::inject;
        };
    }
}
