/*
 * Shows a paged, pull-to-refresh list of intercity bookings in a RecyclerView, and an empty-state
 * view with an order button when there are none. onViewCreated builds the views, observes the view
 * model's listBookings LiveData and asks for the first page; each emitted list goes through
 * onDataLoaded into appendItems, which grows both the local items list and the adapter. Scrolling
 * to the end increments currentPage and requests the next page, with isLoading blocking further
 * requests until appendItems clears it; a swipe refresh empties both lists and reloads page 1.
 * Otto bus events for cancellations and status changes update the adapter or the empty state, and
 * each observed result posts a HistoryTabDataEvent.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.ImageView
import com.mivitra.lib.ui.TextView
import com.squareup.otto.Subscribe
import javax.inject.Inject

class IntercityListFragment @Inject constructor():
    BaseFragment<HomeViewModel>() {

    /**
     * Bookings gathered across loaded pages; as a fragment field it outlives the view, so
     * onViewCreated hands it to the newly built adapter instead of reloading.
     */
    private var items: MutableList<Book>? = ArrayList()
    var pageSize: Int = 20
    var currentPage: Int = 1
    /**
     * True from a page request until appendItems runs, so the scroll listener asks for at most one
     * page at a time.
     */
    private var isLoading = false
    /**
     * Reference of the last list passed to onDataLoaded, so a LiveData value delivered again to a
     * re-attached observer is ignored rather than appended twice.
     */
    private var lastLoaded: List<Book>? = null
    private lateinit var adapter: IntercityBookingAdapter

    @Subscribe
    fun onModelEvent(model: BookCancelResponse) {
        // Visibility here follows the view model's zonesPage, not this fragment's own items.
        val pages = viewModel!!.zonesPage
        if (pages.any { it.isIntercity() }) {
            requireView().findViewById<View>(ViewIds.viewEmpty)!!.hideView()
        } else {
            showEmptyState()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.list_intercity_frag
    }

    private fun setupViews() {
        adapter = IntercityBookingAdapter(viewModel!!) {
            openBookDetail(it)
        }
        adapter.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(ViewIds.rvIntercity)!!.adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.rvIntercity)!!.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        // The headers come from the adapter; DividerRefreshObserver, registered below, invalidates
        // them on every notifyDataSetChanged.
        val headersDecor = StickyHeaderDecoration(adapter)
        requireView().findViewById<RecyclerView>(ViewIds.rvIntercity)!!.addItemDecoration(headersDecor)
        val itemDecorator = DividerItemDecoration(activity, LinearLayoutManager.VERTICAL)
        itemDecorator.setDrawable(requireActivity().getDrawableRes(R.drawable.line_divider_8)!!)
        requireView().findViewById<RecyclerView>(ViewIds.rvIntercity)!!.addItemDecoration(itemDecorator)
        adapter.registerAdapterDataObserver(
            DividerRefreshObserver(
                headersDecor
            )
        )
        requireView().findViewById<RecyclerView>(ViewIds.rvIntercity)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // No paging before the first page has arrived.
                if (items!!.isEmpty()) return
                val visibleItemCount: Int = requireView().findViewById<RecyclerView>(ViewIds.rvIntercity)!!.layoutManager!!.childCount
                val totalItemCount: Int = requireView().findViewById<RecyclerView>(ViewIds.rvIntercity)!!.layoutManager!!.itemCount
                val pastVisibleItems =
                    (requireView().findViewById<RecyclerView>(ViewIds.rvIntercity)!!.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // request the next page once the end of a full page is reached
                if (!isLoading && (visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0 && totalItemCount >= pageSize) {
                    currentPage++
                    isLoading = true
                    viewModel!!.loadPage(currentPage, pageSize)
                }
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_list)!!
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // With both lists empty, the incoming page 1 takes the first-page branch of
                    // appendItems.
                    adapter.clearItems()
                    items?.clear()
                    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_list)!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary)
                    currentPage = 1
                    viewModel!!.dismissRetry()
                    viewModel!!.loadPage(currentPage, pageSize, true)
                }
            })
    }

    private fun onDataLoaded(result: List<Book>?) {
        run {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_list)!!.isRefreshing = false
            // Identity (===), not equality, so only the same list object is skipped; a new list
            // with equal contents is still appended.
            if (result != null && result === lastLoaded) return@run
            lastLoaded = result
            result?.let { appendItems(it) }
        }
    }

    private fun openBookDetail(book: Book) {
        activity?.let {
            val intent = Intent(it, MyBookDetailActivity::class.java)
            intent.putExtra("bookId", book.bookId)
            // Started on the activity, so the result with request code 102 is delivered to the
            // activity's onActivityResult, not this fragment's.
            it.startActivityForResult(intent, 102)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe
    fun onBookUpdated(event: BookStatusEvent) {
        // Only books with update status -1 or intercity books touch this list; other events are
        // ignored.
        if (event.book.getUpdateStatus() == -1 || event.book.isIntercity()) {
            adapter.updateBook(event.book)
            adapter.notifyDataSetChanged()
            if (adapter.hasItems()) {
                requireView().findViewById<View>(ViewIds.viewEmpty)!!.hideView()
            } else {
                showEmptyState()
            }
        }
    }

    private fun appendItems(items: List<Book>) {
        if (this.items!!.isEmpty()) {
            // Copies the incoming list so later addAll calls never change the list emitted by the
            // view model.
            this.items = ArrayList(items)
            adapter.addItems(this.items!!)
            requireView().findViewById<RecyclerView>(ViewIds.rvIntercity)!!.adapter = adapter
        } else {
            this.items!!.addAll(items)
            adapter.addItems(items)
        }
        adapter.notifyDataSetChanged()
        if (this.items!!.isEmpty()) {
            showEmptyState()
        } else {
            requireView().findViewById<View>(ViewIds.viewEmpty)!!.hideView()
        }
        // Releases the scroll guard so the next page can be requested.
        isLoading = false
    }

    private fun showEmptyState() {
        requireView().findViewById<View>(ViewIds.viewEmpty)!!.showView()
        requireView().findViewById<ImageView>(ViewIds.imvEmpty)!!.setBackgroundResource(R.drawable.bg_empty_intercity)
        requireView().findViewById<TextView>(ViewIds.tvNoTransaction)!!.text = getString(R.string.no_intercity_activity)
        requireView().findViewById<View>(ViewIds.btnAction)!!.showView()
        requireView().findViewById<android.widget.TextView>(ViewIds.btnAction)!!.text = getString(R.string.order_now)
        requireView().findViewById<View>(ViewIds.btnAction)!!.setClickTrackingListener {
            val intent = Intent(activity, HomeActivity::class.java)
            intent.putExtra("event", BookingParams(2, 0, null, null, null, null, null, null, null, null, null))
            startActivity(intent)
        }
    }

    /**
     * A nested (not inner) class, so it holds only the decoration and no reference to the
     * fragment.
     */
    class DividerRefreshObserver(val decoration: StickyHeaderDecoration) : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            decoration.invalidateHeaders()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupViews()
        // Items kept from an earlier view are shown at once, without a new request.
        if (items!!.isNotEmpty()) {
            adapter.addItems(items!!)
            adapter.notifyDataSetChanged()
            requireView().findViewById<View>(ViewIds.viewEmpty)!!.hideView()
        }
        viewModel!!.listBookings.observe(viewLifecycleOwner, Observer { result ->
            onDataLoaded(result)
            // A null or empty result posts false, otherwise true, letting the history tabs know
            // whether this list has data.
            if (result == null || result.isEmpty()) {
                bus.post(HistoryTabDataEvent(false, 2))
            } else {
                bus.post(HistoryTabDataEvent(true, 2))
            }
        })
        // The first request is made only when no items are kept from an earlier view.
        if (items!!.isEmpty()) {
            viewModel!!.loadPage(currentPage, pageSize)
        }
    }
}
