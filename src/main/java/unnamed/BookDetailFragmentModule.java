/*
 * Registers, under BookDetailFragment's class key, a factory that builds that fragment's injector
 * from a MyBookDetailSubcomponent made for its host activity.
 */
package unnamed;

import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for BookDetailFragment, which BookingFragment hosts in its bottom sheet.
 */
@Module
public abstract class BookDetailFragmentModule {
    /** The fragment gets the values of its host MyBookDetailActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(BookDetailFragment.class)
    static AsyncResult.Factory<?> bookDetailFragment(MyBookDetailSubcomponent.Factory factory) {
        return (AsyncResult.Factory<BookDetailFragment>) fragment -> {
            // A new subcomponent is created each time a fragment is injected; the fragment must
            // already be attached to a MyBookDetailActivity, or requireActivity or the cast
            // throws.
            MyBookDetailSubcomponent component = (MyBookDetailSubcomponent) factory.create((MyBookDetailActivity) fragment.requireActivity());
            return component::inject;
        };
    }
}
