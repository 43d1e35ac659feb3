/*
 * Shows delivery bookings in a paged, pull-to-refresh list with sticky headers. Pages are
 * requested with loadPage, arrive through the listBookings LiveData, and appendOrders adds them to
 * both orders and the adapter. Scrolling to the end requests the next page, and the loading flag
 * blocks further scroll requests until appendOrders runs. Otto subscriptions update bookings on
 * status events and toggle the empty view.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.ImageView
import com.mivitra.lib.ui.TextView
import com.squareup.otto.Subscribe
import javax.inject.Inject

class DeliveryHistoryFragment @Inject constructor(): BaseFragment<HomeViewModel>() {

    /**
     * Assigned in setupRecyclerView; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter:BookingAdapter
    var pageSize = 20
    /**
     * One-based; incremented before each scroll-triggered request and reset to 1 on refresh.
     */
    var page = 1
    var loading = false
    /**
     * Mirrors everything appended so far; when it is empty, appendOrders treats the next batch as
     * the first page and the scroll listener does nothing.
     */
    var orders: MutableList<Book>? = arrayListOf()

    /**
     * Drops cached sticky headers on every full data change, which follows each
     * notifyDataSetChanged call in this fragment.
     */
    class DecorationObserver(private val decoration: StickyHeaderDecoration) : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            decoration.invalidateHeaders()
        }
    }
    @Subscribe
    fun onModelUpdated(model: BookCancelResponse) {
        // Counts zonesPage entries that have deliveryInfo; zero of them shows the empty view.
        val count = viewModel!!.zonesPage.count { it.deliveryInfo!= null }
        if (count == 0) {
            showEmptyView()
        } else {
            UiHelpersKt.hideView(requireView().findViewById<View>(ViewIds.viewEmpty))
        }
    }

    private fun setupRecyclerView() {
        adapter = BookingAdapter(viewModel!!) {
            openBookDetail(it)
        }
        // This must come before the adapter is attached, because setHasStableIds throws once the
        // adapter has registered observers.
        adapter.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(ViewIds.rvOrderDelivery)!!.adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.rvOrderDelivery)!!.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        val headerDecoration = StickyHeaderDecoration(adapter)
        requireView().findViewById<RecyclerView>(ViewIds.rvOrderDelivery)!!.addItemDecoration(headerDecoration)
        requireView().findViewById<RecyclerView>(ViewIds.rvOrderDelivery)!!.addItemDecoration(
            DividerItemDecoration(activity, RecyclerView.VERTICAL).apply {
                setDrawable(requireActivity().getDrawableRes(R.drawable.line_divider_8)!!)
            })
        adapter.registerAdapterDataObserver(DecorationObserver(headerDecoration))
        requireView().findViewById<RecyclerView>(ViewIds.rvOrderDelivery)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (orders!!.isEmpty()) {
                    return
                }
                val visibleItemCount = requireView().findViewById<RecyclerView>(ViewIds.rvOrderDelivery)!!.layoutManager!!.childCount
                val totalItemCount = requireView().findViewById<RecyclerView>(ViewIds.rvOrderDelivery)!!.layoutManager!!.itemCount
                val firstVisibleItemPosition = (requireView().findViewById<RecyclerView>(ViewIds.rvOrderDelivery)!!.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                // With pageSize 20 and 20 items loaded, 8 visible children starting at position 12
                // give 8 + 12 = 20 >= 20, so page becomes 2 and loadPage(2, 20) runs. If the first
                // page held only 15 items, totalItemCount < pageSize and no more pages are
                // requested. The >= 0 check excludes NO_POSITION (-1).
                if (!loading && visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= pageSize) {
                    page++
                    loading = true
                    viewModel!!.loadPage(page, pageSize)
                }
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_list)!!.setOnRefreshListener {
            // Clearing both lists makes the next appendOrders take its first-page branch.
            adapter.clearItems()
            if (orders != null) {
                orders!!.clear()
            }
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_list)!!.setColorSchemeResources(R.color.colorPrimary)
            page = 1
            viewModel!!.dismissRetry()
            viewModel!!.loadPage(page, pageSize,true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupRecyclerView()
        // onOrdersLoaded runs first; the posted event carries false when the emission is null or
        // empty, true otherwise.
        viewModel!!.listBookings.observe(viewLifecycleOwner, Observer {
            onOrdersLoaded(it)
            if (it == null || it.isEmpty()) {
                eventBus.post(LoadingEvent(false, 1))
            } else {
                eventBus.post(LoadingEvent(true, 1))
            }
        })
        // Requests whatever page the field holds, which is 1 for a new fragment instance.
        viewModel!!.loadPage(page, pageSize)
    }

    override fun getLayoutResId(): Int {
        return R.layout.list_delivery_frag;
    }

    private fun onOrdersLoaded(items: List<Book>?) {
        // The spinner stops on every emission, including null, while only non-null lists are
        // appended.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_list)!!.isRefreshing = false
        if (items != null) {
            appendOrders(items)
        }
    }

    private fun openBookDetail(book: Book) {
        // Returns without action when the fragment is detached.
        val activity = activity ?: return
        val intent = Intent(activity, MyBookDetailActivity::class.java)
        intent.putExtra("bookId", book.bookId)
        // Started from the activity, not the fragment, so the result for request code 102 reaches
        // the activity's onActivityResult.
        activity.startActivityForResult(intent, 102)
    }

    @Subscribe
    fun onOrderUpdated(event: BookStatusEvent) {
        val book = event.book
        // Events for other bookings are ignored; a matching one is updated in place and the empty
        // view follows whether the adapter still has items.
        if (book.updateStatus == -1 || book.isDelivery) {
            adapter.updateBooking(event.book)
            adapter.notifyDataSetChanged()
            if (adapter.hasItems()) {
                UiHelpersKt.hideView(requireView().findViewById<View>(ViewIds.viewEmpty))
            } else {
                showEmptyView()
            }
        }
    }

    private fun appendOrders(items: List<Book>) {
        if (orders!!.isEmpty()) {
            // A copy is stored, so later addAll calls never change the list the LiveData emitted.
            orders = ArrayList(items)
            adapter.addItems(orders!!)
            requireView().findViewById<RecyclerView>(ViewIds.rvOrderDelivery)!!.adapter = adapter
        } else {
            orders!!.addAll(items)
            adapter.addItems(items)
        }
        adapter.notifyDataSetChanged()
        // An empty first batch leaves orders empty, so the empty view shows and the next batch
        // again takes the first-page branch.
        if (orders!!.isEmpty()) {
            showEmptyView()
        } else {
            UiHelpersKt.hideView(requireView().findViewById<View>(ViewIds.viewEmpty))
        }
        // Re-enables the scroll listener's next-page request.
        loading = false
    }

    private fun showEmptyView() {
        UiHelpersKt.showView(requireView().findViewById<View>(ViewIds.viewEmpty))
        requireView().findViewById<ImageView>(ViewIds.imvEmpty)!!.setBackgroundResource(R.drawable.bg_empty_delivery_history)
        requireView().findViewById<TextView>(ViewIds.tvNoTransaction)!!.text = getString(R.string.no_delivery_activity)
        // The action button is hidden because this empty state offers no action.
        UiHelpersKt.hideView(requireView().findViewById<View>(ViewIds.btnAction))
    }
}
