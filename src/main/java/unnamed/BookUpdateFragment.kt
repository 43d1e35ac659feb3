package unnamed

import com.mivitra.ashevilletaxi.R

/** The content of BookUpdateActivity for update type 1. */
class BookUpdateFragment : BaseFragment<BookUpdateViewModel>() {
    override fun getLayoutId(): Int = R.layout.book_update_frag
}
