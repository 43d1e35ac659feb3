/*
 * Registers, under BookTransportFragment's class key, a factory that injects that fragment through
 * a MyBookDetailSubcomponent built from its host activity.
 */
package unnamed;

import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for BookTransportFragment, a MyBookDetailViewModel fragment that
 * no screen's own code hosts.
 */
@Module
public abstract class BookTransportFragmentModule {
    /** The fragment gets the values of its host MyBookDetailActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(BookTransportFragment.class)
    static AsyncResult.Factory<?> bookTransportFragment(MyBookDetailSubcomponent.Factory factory) {
        return (AsyncResult.Factory<BookTransportFragment>) fragment -> {
            // The fragment must be attached to a MyBookDetailActivity when injected; otherwise
            // requireActivity throws IllegalStateException or the cast throws ClassCastException.
            MyBookDetailSubcomponent component = (MyBookDetailSubcomponent) factory.create((MyBookDetailActivity) fragment.requireActivity());
            return component::inject;
        };
    }
}
