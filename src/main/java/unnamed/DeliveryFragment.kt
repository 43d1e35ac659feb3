/*
 * Shows a paged delivery history in a RecyclerView, fed by the view model's deliveryHistory
 * LiveData. A fresh view requests the first page, and the scroll listener asks for each later page
 * by advancing startIndex by pageSize and setting loadingMore. Each non-empty page goes into the
 * adapter and is also merged into responseCache as one JSON array. onSaveInstanceState stores that
 * array with startIndex, so a recreated view rebuilds the list without a request. Swipe-to-refresh
 * clears the adapter and asks again from index 0.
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
import com.google.gson.reflect.TypeToken
import com.ralvalix.pegasus.ui.receipt.ReceiptActivity
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.list_history_delivery_frag.*

class DeliveryFragment @Inject constructor() : BaseFragment<HistoryActivityViewModel>(){
    private lateinit var mReceiptAdapter: ReceiptAdapter
    // Offset of the next page to ask for; the scroll listener advances it before a load-more
    // request, and a failed load-more rolls it back by pageSize.
    var startIndex = 0
    private var loadingMore = false // prevents asking for more data when already loading
    // JSON array of every booking received so far, used only to restore the list after recreation;
    // null until the first non-empty page arrives.
    private var responseCache: String? = null
    var pageSize: Int = 20

    override fun getLayoutId(): Int = R.layout.list_history_delivery_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupRecyclerView()
        // After recreation the list is rebuilt from the saved JSON with no network call; if no
        // non-empty list was saved, the adapter stays empty and the empty view is not shown.
        if(savedInstanceState != null) {
            UiHelpersKt.hideView(pbReceipt)
            UiHelpersKt.hideView(llProgress)
            responseCache = savedInstanceState.getString("data")
            startIndex = savedInstanceState.getInt("start")
            val listType = object : TypeToken<List<Booking>>() {}.type
            val restoredItems: MutableList<Booking>? = Gson().fromJson(responseCache, listType)
            if (restoredItems?.isNotEmpty() == true)
            {
                UiHelpersKt.hideView(viewEmpty)
                updateAdapterData(restoredItems)
            }
        } else {
            loadFirstPage()
        }
        swipe_refresh_list.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mReceiptAdapter.clearItems()
                startIndex = 0
                swipe_refresh_list.setColorSchemeResources(
                        R.color.colorPrimary,R.color.colorPrimary,R.color.colorPrimary)
                // Refresh always asks for 20 items from offset 0, independent of pageSize.
                presenter!!.getListOrderHistory(0, 20)
            }
        })

        // observe receipts data from view model
        presenter!!.deliveryHistory.observe(
                this.viewLifecycleOwner,
                Observer { handleReceiptResponse(it) }
        )
    }
    // Runs for each LiveData emission; a null result or any return code other than 200 is handled
    // as a failure.
    private fun handleReceiptResponse(result: HistoryResult?){
        swipe_refresh_list.isRefreshing = false
        if(result?.returnCode == 200) { // request success
            UiHelpersKt.hideView(pbReceipt)
            UiHelpersKt.hideView(llProgress)

            val newItems = result.response
            if(!newItems.isNullOrEmpty()) {
                UiHelpersKt.hideView(viewEmpty)
                val newItemsString = Gson().toJson(newItems)
                updateAdapterData(newItems)
                // Merging strips the cache's closing bracket and the new page's opening bracket,
                // so "[a,b]" plus "[c]" becomes "[a,b" + "," + "c]" = "[a,b,c]", still one valid
                // JSON array.
                if (responseCache != null) {
                    // remove list ending ']' and list beginning '['
                    val head:String = responseCache!!.substring(0, responseCache!!.length - 1)
                    val tail:String = newItemsString.substring(1, newItemsString.length)
                    responseCache = "$head,$tail"
                } else {
                    responseCache = newItemsString
                }
            } else {
                // An empty page during load-more just ends paging; only an empty first load shows
                // the empty view.
                if(!loadingMore){
                    showEmptyState()
                }
                loadingMore = false
            }
        } else{
            UiHelpersKt.hideView(pbReceipt)
            UiHelpersKt.hideView(llProgress)
            if(!loadingMore){
                showEmptyState()
            } else {
                // Undoes the scroll listener's advance so the same page is asked for again on the
                // next scroll, e.g. 40 goes back to 20.
                startIndex -= pageSize
            }
            loadingMore = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("data", responseCache)
        outState.putInt("start", startIndex)
    }

    private fun loadNextPage(){
        // Shows the footer progress and hides the footer's no-result text while the next page
        // loads.
        UiHelpersKt.showView(llProgress)
        tvNoResultLM.setClickTrackingListener()
        UiHelpersKt.hideView(tvNoResultLM)
        UiHelpersKt.showView(pbReceiptLM)
        presenter!!.getListOrderHistory(startIndex, pageSize)
    }
    fun loadFirstPage(){
        UiHelpersKt.hideView(viewEmpty)
        UiHelpersKt.showView(pbReceipt)
        presenter!!.getListOrderHistory(startIndex, pageSize)
    }
    private fun showEmptyState() {
        UiHelpersKt.showView(viewEmpty)
        imvEmpty.setBackgroundResource(R.drawable.bg_empty_delivery_history)
        tvNoTransaction.text = getString(R.string.no_delivery_activity)
        UiHelpersKt.hideView(btnAction)
    }
    // During load-more the attached adapter is left in place, and loadingMore is cleared here,
    // which lets the scroll listener trigger again.
    private fun updateAdapterData(list: MutableList<Booking>) {
        try {
            mReceiptAdapter.setItems(list)
            if (!loadingMore) {
                lvMyBookingNow.adapter = mReceiptAdapter
            } else {
                loadingMore = false
            }
            mReceiptAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun openReceiptActivity(receipt: Booking) {
        val intent = Intent(activity, ReceiptActivity::class.java)
        intent.putExtra("model", receipt)
        startActivityForResult(intent, 103)
    }

    private fun setupRecyclerView() {
        mReceiptAdapter = ReceiptAdapter(requireActivity(), presenter!!, {p1 : Booking -> openReceiptActivity(p1) })
        mReceiptAdapter.setHasStableIds(true)
        lvMyBookingNow.adapter = mReceiptAdapter
        lvMyBookingNow.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        // The observer registered below invalidates this decoration's headers on every full data
        // change, so they follow the new items.
        val decor = StickyHeaderDecoration(mReceiptAdapter)
        (lvMyBookingNow as RecyclerView).addItemDecoration(decor)

        val divider = DividerItemDecoration(activity, RecyclerView.VERTICAL)
        val drawable = requireActivity().getDrawableRes(R.drawable.line_divider_8)
        divider.setDrawable(drawable!!)
        lvMyBookingNow.addItemDecoration(divider)
        mReceiptAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                decor.invalidateHeaders()
            }
        })

        lvMyBookingNow.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val visibleItemCount = lvMyBookingNow.layoutManager!!.childCount
                    val totalItemCount = lvMyBookingNow.layoutManager!!.itemCount
                    val pastVisibleItems =
                        (lvMyBookingNow.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // loadingMore blocks repeated scroll events from sending duplicate requests;
                    // e.g. 5 visible rows, first visible 15 and total 20 gives 5 + 15 >= 20, so
                    // the next page is requested.
                    if (!loadingMore) {
                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                            // Asks for the next page
                            startIndex += pageSize
                            loadingMore = true
                            loadNextPage()
                        }
                    }
                }
            })
    }
}
