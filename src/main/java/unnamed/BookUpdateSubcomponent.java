/*
 * Declares the subcomponent whose Factory BookUpdateScreenModule registers under
 * BookUpdateActivity's class key; its module reads that activity's intent.
 */
package unnamed;

import com.ralvalix.pegasus.ui.book.update.BookUpdateActivity;

import dagger.Subcomponent;

/**
 * Injects BookUpdateActivity with the booking id and update type of its intent (BookUpdateModule).
 */
@Subcomponent(modules = BookUpdateModule.class)
public interface BookUpdateSubcomponent extends AsyncResult<BookUpdateActivity> {

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<BookUpdateActivity> {
    }
}
