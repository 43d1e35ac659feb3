package unnamed;

import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import dagger.Subcomponent;

/**
 * Injects MyBookDetailActivity and its IntercityDetailFragment with the booking id and source of
 * the activity's intent (MyBookDetailModule).
 */
@Subcomponent(modules = MyBookDetailModule.class)
public interface MyBookDetailSubcomponent extends AsyncResult<MyBookDetailActivity> {

    void inject(IntercityDetailFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<MyBookDetailActivity> {
    }
}
