/*
 * Registers three class-keyed entries: the subcomponent factory for MyBookDetailActivity, a
 * hand-built factory for IntercityDetailFragment that reuses it, and MyBookDetailViewModel for
 * view-model creation.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the MyBookDetail screen:
 * MyBookDetailActivity, IntercityDetailFragment, MyBookDetailViewModel.
 */
@Module(subcomponents = MyBookDetailSubcomponent.class)
public abstract class MyBookDetailScreenModule {
    @Binds
    @IntoMap
    @ClassKey(MyBookDetailActivity.class)
    abstract AsyncResult.Factory<?> myBookDetailActivity(MyBookDetailSubcomponent.Factory factory);

    /** The fragment gets the values of its host MyBookDetailActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(IntercityDetailFragment.class)
    static AsyncResult.Factory<?> intercityDetailFragment(MyBookDetailSubcomponent.Factory factory) {
        // Each fragment injection builds a fresh subcomponent from the host activity, so the
        // fragment reads the same bookId and from extras. requireActivity throws if the fragment
        // is detached, and the cast throws unless the host is a MyBookDetailActivity.
        return (AsyncResult.Factory<IntercityDetailFragment>) fragment -> {
            MyBookDetailSubcomponent component = (MyBookDetailSubcomponent) factory.create((MyBookDetailActivity) fragment.requireActivity());
            // The method reference resolves to inject(IntercityDetailFragment) among the
            // subcomponent's overloads.
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(MyBookDetailViewModel.class)
    abstract ViewModel myBookDetailViewModel(MyBookDetailViewModel viewModel);
}
