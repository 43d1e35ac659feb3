/*
 * Screen for updating one booking, identified by the injected bookId. It closes itself when a
 * BookStatusEvent reports that same booking with update status -1. onCreate places a
 * BookUpdateFragment in the content frame only when the injected updateType is 1.
 */
package com.ralvalix.pegasus.ui.book.update;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralvalix.pegasus.AppActivity2;
import com.mivitra.ashevilletaxi.R;
import com.squareup.otto.Subscribe;

import java.util.Objects;

import javax.inject.Inject;

import unnamed.BookStatusEvent;
import unnamed.BookUpdateFragment;
import unnamed.BookUpdateViewModel;
import unnamed.FragmentHelper;

public final class BookUpdateActivity extends AppActivity2<BookUpdateViewModel> {

    @Inject
    public String bookId = "";

    @Inject
    public int updateType;

    @Subscribe
    public final void onUpdateEvent(BookStatusEvent event) {
        // Objects.equals also matches when both ids are null, and events about any other booking
        // are ignored.
        if (Objects.equals(bookId, event.getBook().getBookId())) {
            if (event.getBook().getUpdateStatus() == -1) {
                finish();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.book_update_act;
    }

    @Override
    public Class<BookUpdateViewModel> getViewModelClass() {
        return BookUpdateViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (updateType == 1) {
            BookUpdateFragment fragment = new BookUpdateFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment1 = fragmentManager.findFragmentById(R.id.contentFrame);
            // After recreation the fragment manager has already restored the earlier fragment into
            // this frame, so adding again would stack a second copy.
            if (fragment1 == null) {
                FragmentHelper.showFragment(this, fragment, R.id.contentFrame);
            }
        }
    }
}
