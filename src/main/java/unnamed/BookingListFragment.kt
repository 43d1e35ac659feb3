/*
 * Shows the user's bookings in a paged RecyclerView with sticky headers and dividers. Pages are
 * requested from the view model and arrive through its listBookings LiveData, where
 * onBookingsLoaded appends them. Scrolling to the end asks for the next page, and pull-to-refresh
 * or a ResetEvent clears everything and reloads page 1. Otto bus events keep rows and the empty
 * state in sync and broadcast whether any bookings exist. The loading and page fields together
 * stop duplicate requests and undo the page advance when a load yields null.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity
import com.ralvalix.pegasus.ui.book.history.HistoryActivityActivity
import com.mivitra.ashevilletaxi.R
import com.squareup.otto.Subscribe
import javax.inject.Inject
import kotlinx.android.synthetic.main.list_book_frag.*

class BookingListFragment @Inject constructor() : BaseFragment<HomeViewModel>() {

    // Assigned in setupList, so any bus event handled before onViewCreated would hit an
    // uninitialised property.
    private lateinit var adapter: BookingAdapter
    // Page numbers start at 1. The scroll listener advances this, and onBookingsLoaded rolls it
    // back when the result is null.
    var page = 1
    var pageSize = 20
    // Set when a next page is requested and cleared when its result arrives, so repeated scroll
    // callbacks cannot request the same page twice.
    private var loading = false
    // Holds all rows appended so far across pages, kept in step with the adapter's items.
    private var bookings: MutableList<Book>? = ArrayList()
    private var historyItem: MenuItem? = null
    override val layoutId: Int
        get() = R.layout.list_book_frag

    private fun setupList() {
        adapter = BookingAdapter(vm!!) { b ->
            openBookingDetail(b)
        }
        adapter.setHasStableIds(true)
        rcvBookings.adapter = adapter
        val fragmentActivity = requireActivity()
        rcvBookings.layoutManager = LinearLayoutManager(fragmentActivity, RecyclerView.VERTICAL, false)
        val headerDecoration = StickyHeaderDecoration(adapter as HeaderAdapter<*>)
        rcvBookings.addItemDecoration(headerDecoration)
        val dividerDecoration = DividerItemDecoration(activity, RecyclerView.VERTICAL)
        val divider = requireActivity().getDrawableRes(R.drawable.line_divider_8)
        dividerDecoration.setDrawable(divider!!)
        rcvBookings.addItemDecoration(dividerDecoration)
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Cached headers are dropped whenever the data changes wholesale, so they do not
                // show stale sections.
                headerDecoration.invalidateHeaders()
            }
        })

        // Loads the next page once the end of the list comes into view
        rcvBookings.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // No paging happens until the first page has produced rows.
                if (bookings!!.isEmpty()) return

                val totalItemCount: Int = rcvBookings.layoutManager!!.childCount
                val visibleItemCount = rcvBookings.layoutManager!!.itemCount
                val firstVisibleItemPosition = (rcvBookings.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Fires when the first visible position plus the attached child count reaches the
                // adapter's item count, and that count is at least pageSize. For example, with
                // pageSize 20, 20 items, first visible 12 and 8 children, 20 >= 20 requests page
                // 2.
                if (!loading && firstVisibleItemPosition + totalItemCount >= visibleItemCount && firstVisibleItemPosition >= 0 && visibleItemCount >= pageSize) {
                    page += 1
                    loading = true
                    vm!!.loadPage(page, pageSize)
                }

            }
        })

        swipe_refresh_list.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                adapter.clearItems()
                if (bookings != null) {
                    bookings!!.clear()
                }
                swipe_refresh_list.setColorSchemeResources(R.color.colorPrimary)
                page = 1
                vm!!.dismissRetry()
                vm!!.loadPage(page, pageSize, true)
            }
        })
    }

    private fun onBookingsLoaded(list: List<Book>?) {
        swipe_refresh_list.isRefreshing = false
        updateHasBookings()
        // A null list leaves the rows untouched, and if a next-page load was pending, its page
        // increment is undone.
        if (list == null) {
            if (loading) {
                page -= 1
                loading = false
            }
            return
        }
        appendBookings(list)
    }

    private fun openBookingDetail(book: Book) {
        val activity = activity ?: return
        val intent = Intent(activity, MyBookDetailActivity::class.java)
        intent.putExtra("bookId", book.bookId)
        // Request code 102 goes through the host activity, so the result is delivered there and
        // not to this fragment. If the fragment is detached, nothing opens.
        activity.startActivityForResult(intent, 102)
    }

    @Subscribe
    fun onBookingChanged(event: BookStatusEvent) {
        val book = event.book
        adapter.updateBooking(event.book)
        adapter.notifyDataSetChanged()

        // The empty state follows the adapter's contents after the update, not the local bookings
        // list.
        if (adapter.hasItems()) {
            viewEmpty.hideView()
        } else {
            showEmptyState()
        }
        updateHasBookings()
    }

    @Subscribe
    fun onReloadRequested(model: ResetEvent) {
        // Like a pull to refresh, this clears the listed rows and resets page before
        // reloading.
        adapter.clearItems()
        bookings?.clear()
        page = 1
        vm!!.dismissRetry()
        vm!!.loadPage(page, pageSize, true)
    }

    @Subscribe
    fun onBookingsUpdated(model: BookCancelResponse) {
        // The empty state appears when zonesPage is null or empty, since `isEmpty() != false` is
        // true in both cases.
        if (vm!!.zonesPage?.isEmpty() != false) {
            showEmptyState()
        } else {
            viewEmpty.hideView()
        }
    }

    private fun updateHasBookings() {
        // Whether bookings exist is read from vm.zonesPage, not from this fragment's list.
        val hasBookings = !vm!!.zonesPage.isNullOrEmpty()
        bus.post(HasBookingsEvent(hasBookings))
    }

    private fun appendBookings(list: List<Book>) {
        bookings!!.addAll(list)
        adapter.addItems(list)
        adapter.notifyDataSetChanged()
        // The adapter is re-attached only if the RecyclerView holds a different one.
        if (rcvBookings!!.adapter !== adapter) rcvBookings!!.adapter = adapter
        if (bookings!!.isEmpty()) {
            showEmptyState()
        } else {
            viewEmpty.hideView()
        }
        // Clearing this here lets the scroll listener request the following page.
        loading = false
    }

    private fun showEmptyState() {
        viewEmpty.showView()
        imvEmpty.setBackgroundResource(R.drawable.bg_empty_bookings)
        btnAction.text = getString(R.string.view_all_services)
        tvNoTransaction.text = getString(R.string.no_booking_in_activity)
        btnAction.showView()

        btnAction.setClickTrackingListener {
            bus.post(SelectTabEvent(0))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_history, menu)
        historyItem = menu.findItem(R.id.actionHistory)
        historyItem?.setVisible(true)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.actionHistory) {
            val intent = Intent(activity, HistoryActivityActivity::class.java)
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupList()
        // Resets paging state each time the view is recreated, so page 1 is loaded from scratch.
        bookings!!.clear()
        page = 1
        loading = false
        val cached = vm!!.listBookings.value
        // The value already present before observing is skipped, so a stale list is not appended
        // twice, while null and every newer list are passed on.
        vm!!.listBookings.observe(viewLifecycleOwner, Observer<List<Book>?> { if (it == null || it !== cached) onBookingsLoaded(it) })
        // Loads the first page whenever the view is created.
        vm!!.loadPage(page, pageSize)
    }

}
