/*
 * Shows the user's bookings in a paged RecyclerView with sticky headers and dividers. Pages of 20
 * are requested from HomeViewModel.loadPage, and each result arrives through the listBookings
 * LiveData and is appended to the list. Scrolling to the end fetches the next page only while
 * every page so far came back full. A swipe-to-refresh or a cancel event clears the list and
 * reloads from offset 0. The loading flag marks scroll-triggered loads: it blocks duplicate page
 * requests, and it keeps those loads from posting a DotEvent.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.CustomLayoutManager
import com.mivitra.lib.ui.ImageView
import com.mivitra.lib.ui.TextView
import com.squareup.otto.Subscribe
import javax.inject.Inject

class MyBookingNowFragment @Inject constructor() : BaseFragment<HomeViewModel>() {

    private var pendingLoadMore = false
    /**
     * Row offset of the last requested page; it grows by pageSize per page and is reset to 0 on
     * refresh.
     */
    var offset = 0
    val pageSize = 20
    /**
     * Set only by the scroll listener and cleared on every result.
     */
    private var loading = false
    /**
     * Rows loaded so far; when this is empty, an empty page shows the empty state.
     */
    private var bookings: MutableList<Book> = ArrayList()
    private lateinit var adapter: BookingAdapter

    override fun getLayoutId(): Int = R.layout.list_city_frag

    /**
     * notifyDataSetChanged reaches onChanged, so the cached sticky headers are rebuilt after every
     * full refresh.
     */
    private inner class BookingAdapterObserver(private val decoration: StickyHeaderDecoration) : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            decoration.invalidateHeaders()
        }
    }

    @Subscribe
    fun onRefreshRequested(model: BookCancelResponse) {
        // A cancellation reloads from the first page; the list is cleared first, so the result
        // replaces the old rows through appendBookings.
        adapter.clearItems()
        bookings.clear()
        offset = 0
        viewModel!!.loadPage(offset, pageSize, true)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupAdapter()
        // Observing with the view lifecycle detaches the observer when the view is destroyed, so
        // no result touches a dead view.
        val tripsLiveData = viewModel!!.listBookings
        tripsLiveData.observe(
            viewLifecycleOwner
        ) { list: List<Book>? ->
            onBookingsLoaded(list)
        }

        viewModel!!.loadPage(offset, pageSize)
    }

    private fun setupAdapter() {
        val viewModel = viewModel!!
        adapter = BookingAdapter(viewModel) { book: Book -> openBookingDetail(book) }
        adapter.setHasStableIds(true)
        val rcv = requireView().findViewById<RecyclerView>(R.id.lvMyBookingNow)!!
        rcv.adapter = adapter
        rcv.layoutManager = CustomLayoutManager(requireActivity())
        // The adapter must implement HeaderAdapter, or this cast throws.
        val headerDecoration = StickyHeaderDecoration(adapter as HeaderAdapter<*>)
        rcv.addItemDecoration(headerDecoration)
        val divider = DividerItemDecoration(activity, 1)
        val drawable = requireActivity().getDrawableRes(R.drawable.line_divider_8)
        divider.setDrawable(drawable!!)
        rcv.addItemDecoration(divider)
        adapter.registerAdapterDataObserver(BookingAdapterObserver(headerDecoration))
        rcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scroll callbacks can still arrive after the fragment is detached; they are
                // ignored so viewModel and requireView are not touched.
                if (!isAdded) return
                if (recyclerView.adapter?.itemCount == 0) return
                val mgr = recyclerView.layoutManager as CustomLayoutManager
                val visibleItemCount = mgr.childCount
                val totalItemCount = mgr.itemCount
                val firstVisibleItem = mgr.findFirstVisibleItemPosition()
                if (!loading) {
                    // only load the next page when the last one came back full
                    if (totalItemCount == firstVisibleItem + visibleItemCount) {
                        if (recyclerView.adapter?.itemCount == offset + pageSize) {
                            // Worked case: the first page returns 20 rows, 20 == 0 + 20, so offset
                            // becomes 20. If the second page then returns 7 rows, 27 != 40, and
                            // paging stops.
                            offset += pageSize
                            pendingLoadMore = true
                            // Set before the request so further scroll events do not request the
                            // same page again.
                            loading = true
                            viewModel!!.loadPage(offset,pageSize,true)
                        }
                    }
                }
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_list)!!
            .setOnRefreshListener {
                // A refresh drops all rows and restarts at offset 0, so the reload replaces the
                // list instead of appending to it.
                adapter.clearItems()
                bookings.clear()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_list)!!
                    .setColorSchemeResources(R.color.colorPrimary)
                offset = 0
                viewModel!!.apply {
                    dismissRetry()
                    loadPage(offset,pageSize,true)
                }
            }
    }

    private fun onBookingsLoaded(list: List<Book>?) {
        // Only first loads and refreshes post the dot event, telling whether any booking exists;
        // later pages leave it alone.
        if (!loading) {
            if (list == null || list.isEmpty()) {
                eventBus.post(DotEvent(false, 0))
            } else eventBus.post(DotEvent(true, 0))
        }
        // Cleared here so the next scroll to the end may request another page.
        loading = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_list)!!.isRefreshing = false
        if (list == null || list.isEmpty()) {
            // An empty later page leaves the rows already shown and shows the empty state only
            // when nothing is loaded.
            if (bookings.isEmpty()) showEmptyState()
        } else {
            appendBookings(list)
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewEmpty))
        }
    }

    private fun openBookingDetail(book: Book) {
        // Returns without doing anything when the fragment is not attached to an activity.
        val activity: ComponentActivity = activity ?: return
        val intent = Intent(activity, MyBookDetailActivity::class.java)
        intent.putExtra("bookId", book.bookId)
        // The request is started from the activity, so the result with code 102 goes to the
        // activity, not to this fragment.
        activity.startActivityForResult(intent, 102)
    }

    @Subscribe
    fun onBookingUpdated(event: BookStatusEvent) {
        val book = event.book
        // Only updates with status -1 or transport bookings change the list; all other status
        // events are ignored.
        if (book.updateStatus == -1 || book.isTransport) {
            adapter.updateBooking(event.book)
            adapter.notifyDataSetChanged()
            if (!adapter.hasItems()) showEmptyState() else UiHelpersKt.hideView(
                requireView().findViewById(R.id.viewEmpty)
            )
        }
    }

    private fun appendBookings(list: List<Book>) {
        // The first batch is copied into a new list, and the adapter is set on the list view
        // again. Later batches are appended to both the list and the adapter.
        if (bookings.isEmpty()) {
            bookings = ArrayList(list)
            adapter.addItems(bookings)
            requireView().findViewById<RecyclerView>(R.id.lvMyBookingNow)!!.adapter = adapter
        } else {
            bookings.addAll(list)
            adapter.addItems(list)
        }
        adapter.notifyDataSetChanged()
        if (bookings.isEmpty()) showEmptyState() else UiHelpersKt.hideView(
            requireView().findViewById(R.id.viewEmpty)
        )
    }

    private fun showEmptyState() {
        UiHelpersKt.showView(requireView().findViewById(R.id.viewEmpty))
        requireView().findViewById<ImageView>(R.id.imvEmpty)!!
            .setBackgroundResource(R.drawable.bg_empty_history_transport)
        requireView().findViewById<TextView>(R.id.tvNoTransaction)!!.text =
            getString(R.string.no_transport_activity)
        UiHelpersKt.showView(requireView().findViewById(R.id.btnAction))
        requireView().findViewById<android.widget.TextView>(R.id.btnAction)!!.text =
            getString(R.string.order_now)
        requireView().findViewById<View>(R.id.btnAction)!!
            .setClickTrackingListener {
                val intent = Intent(activity, HomeActivity::class.java)
                // The order button opens the home screen with booking params left at zero and
                // null.
                intent.putExtra("event", BookingParams(0, 0, null, null, null, null, null, null, null, null, null))
                startActivity(intent)
            }
    }
}
