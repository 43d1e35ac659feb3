package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the MyBookDetail screen:
 * MyBookDetailActivity, IntercityDetailFragment, MyBookDetailViewModel.
 */
@Module
public abstract class MyBookDetailScreenModule {
    @Provides
    @IntoMap
    @ClassKey(MyBookDetailActivity.class)
    static AsyncResult<?> myBookDetailActivity(MembersInjector<MyBookDetailActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(IntercityDetailFragment.class)
    static AsyncResult<?> intercityDetailFragment(MembersInjector<IntercityDetailFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(MyBookDetailViewModel.class)
    abstract ViewModel myBookDetailViewModel(MyBookDetailViewModel viewModel);
}
