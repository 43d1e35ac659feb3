/*
 * Shows a paged list of bookings with sticky headers, pull-to-refresh and load-more on scroll.
 * Pages are requested from the view model by offset and pageSize. Results arrive through the
 * observed receipt-history LiveData in handleResponse, which hands them to the adapter and keeps a
 * JSON copy of every page received in cachedData. After recreation, the saved JSON and offset
 * rebuild the list without a request. The loading flag marks a scroll-triggered request: it blocks
 * repeat triggers and decides whether an empty or failed reply shows the empty state or rolls the
 * offset back.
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

import com.google.gson.Gson
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.ralvalix.pegasus.ui.receipt.ReceiptActivity
import com.mivitra.ashevilletaxi.R

import kotlinx.android.synthetic.main.list_history_city_frag.*

import javax.inject.Inject

class ReceiptHistoryFragment @Inject constructor() : BaseFragment<HistoryActivityViewModel>() {
    override fun getLayoutId(): Int = R.layout.list_history_city_frag

    private lateinit var mReceiptAdapter: ReceiptAdapter
    /**
     * Start index of the latest requested page. It is advanced before each load-more, rolled back
     * when that load fails, and saved across recreation.
     */
    var offset = 0
    var pageSize = 20
    /**
     * True while a scroll-triggered page is in flight.
     */
    private var loading = false
    /**
     * JSON array text of all bookings received so far, written to the instance state.
     */
    private var cachedData: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupRecyclerView()
        // Restored state: the list is rebuilt from the saved JSON and no request is made.
        if (savedInstanceState != null) {
            pbReceipt!!.hideView()
            llProgress!!.hideView()
            // load data from savedInstanceState
            cachedData = savedInstanceState.getString("data")
            offset = savedInstanceState.getInt("start")
            // Gson yields null for null text, so a state saved before any page arrived falls
            // through the null-or-empty check.
            val listCachedData = Gson().fromJson<List<Booking>>(
                cachedData,
                ReceiptListTypeToken().type
            )

            // check list null or empty
            if (!listCachedData.isNullOrEmpty()) {
                viewEmpty!!.hideView(); updateAdapter(listCachedData)
            }
        } else {
            // call api get booking list
            loadFirstPage()
        }
        swipe_refresh_list!!.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refresh drops the shown items and asks for the first 20 again.
                mReceiptAdapter.clearItems()
                offset = 0
                swipe_refresh_list!!.setColorSchemeResources(R.color.colorPrimary)
                viewModel!!.getListReceipt(0, 20)
            }
        })


        // Every emission of the history LiveData is routed to handleResponse while the view
        // exists.
        viewModel!!.getReceiptHistory().observe(viewLifecycleOwner, Observer { yy -> handleResponse(yy) })

    }

    private fun handleResponse(yy: HistoryResult?) {
        // Any reply ends the pull-to-refresh spinner.
        swipe_refresh_list!!.isRefreshing = false
        if (yy != null && yy.returnCode == 200) {
            pbReceipt!!.hideView()
            llProgress!!.hideView()
            val wrap = yy.response
            if (!wrap.isNullOrEmpty()) {
                val rspString = Gson().toJson(wrap)

                updateAdapter(wrap)

                // merge data for loadMore
                if (cachedData != null) {
                    // Both strings are JSON arrays, so cutting cachedData's closing bracket and
                    // rspString's opening bracket and joining them with a comma gives one array:
                    // "[a,b]" and "[c]" become "[a,b,c]".
                    val dataResponse = "${
                        cachedData!!.substring(
                            0,
                            cachedData!!.length - 1
                        )
                    },${rspString.substring(1, rspString.length)}"
                    cachedData = dataResponse
                } else
                    cachedData = rspString

            } else {
                // An empty page on a first load shows the empty state. During load-more it only
                // ends loading.
                if (!loading)
                    showEmptyState()
                loading = false
            }
        } else {
            // A failed or null reply on a first load shows the empty state. During load-more the
            // offset is undone, for example from 40 back to 20, so the next scroll asks for the
            // same page again.
            if (!loading)
                showEmptyState()
            else {
                offset -= pageSize
                llProgress!!.hideView()
            }
            loading = false
        }
    }

    /**
     * Keys match the ones read back in onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("data", cachedData)
        outState.putInt("start", offset)
    }

    private fun loadFirstPage() {
        viewEmpty.hideView()
        pbReceipt!!.showView()
        viewModel!!.getListReceipt(offset, pageSize)
    }

    /**
     * Shows the footer spinner and requests the page at the offset the scroll listener already
     * advanced.
     */
    private fun showLoadMoreResult() {
        llProgress!!.showView()
        tvNoResultLM!!.resetView()
        tvNoResultLM!!.hideView()
        pbReceiptLM!!.showView()
        viewModel!!.getListReceipt(offset, pageSize)
    }

    private fun setupRecyclerView() {
        mReceiptAdapter = ReceiptAdapter(requireActivity(), viewModel!!) {
            openReceipt(it)
        }
        mReceiptAdapter.setHasStableIds(true)
        lvMyBookingNow.adapter = mReceiptAdapter
        lvMyBookingNow.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        // This decoration is also registered as the adapter observer below, so its headers are
        // invalidated when the data changes.
        val headersDecor = StickyHeaderDecoration((mReceiptAdapter))
        lvMyBookingNow.addItemDecoration(headersDecor)
        // 1 is DividerItemDecoration's vertical orientation.
        val dividerItemDecoration = DividerItemDecoration(activity, 1)
        dividerItemDecoration.setDrawable(requireActivity().getDrawableRes(R.drawable.line_divider_8)!!)
        lvMyBookingNow.addItemDecoration(dividerItemDecoration)
        mReceiptAdapter.registerAdapterDataObserver(HeaderRefreshObserver(headersDecor))
        lvMyBookingNow!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = lvMyBookingNow.layoutManager!!.childCount
                val totalItemCount = lvMyBookingNow.layoutManager!!.itemCount
                val firstVisibleItemPosition =
                    (lvMyBookingNow.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Fires once the last item is visible. For example, 5 children starting at
                // position 15 of 20 items gives 20 >= 20, so offset moves from 0 to 20. The
                // loading flag then blocks repeats until a reply arrives.
                if (loading == false && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    offset += pageSize
                    loading = true
                    showLoadMoreResult()
                }
            }
        })
    }

    private fun openReceipt(eu: Booking) {
        startActivityForResult(
            Intent(activity, ReceiptActivity::class.java).apply {
                putExtra("model", eu)
            },
            REQUEST_RECEIPT
        )
    }

    private fun showEmptyState() {
        viewEmpty.showView()
        imvEmpty.setBackgroundResource(R.drawable.bg_empty_history_transport)
        tvNoTransaction.text = getString(R.string.no_transport_activity)

        btnAction.showView()
        btnAction.text = getString(R.string.order_now)
        // Opens home with a BookingParams of zeros and nulls under "event".
        btnAction.setClickTrackingListener { startActivity(Intent(activity, HomeActivity::class.java).apply { putExtra("event", BookingParams(0, 0, null, null, null, null, null, null, null, null, null)) }) }
    }

    private fun updateAdapter(list: List<Booking>) {
        try {
            mReceiptAdapter.setItems(list)
            // Only non-load-more updates reassign the adapter. Clearing loading afterwards re-arms
            // the scroll trigger.
            if (!loading) {
                lvMyBookingNow!!.adapter = mReceiptAdapter
            }
            loading = false
            mReceiptAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val REQUEST_RECEIPT = 103
    }
}
