/*
 * Shows the user's transaction history as a list loaded in pages, with pull-to-refresh and an
 * empty state. onViewCreated builds the list and its scroll listener, wires the refresh gesture,
 * observes the presenter's transactionHistoryState and then asks for the first page. Every
 * response arrives in displayTransactions, which hides the progress views and either appends the
 * items or shows the empty state. The scroll listener, the refresh listener and the loaders share
 * offset, pageSize and loading to decide which page to ask for next.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralvalix.pegasus.ui.wallet.topup.TopupActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.CustomLayoutManager
import com.mivitra.lib.ui.ImageView
import com.mivitra.lib.ui.TextView
import javax.inject.Inject

class TransactionHistoryFragment @Inject constructor() : BaseFragment<TransactionHistoryViewModel>() {
    private var adapter: TransactionHistoryAdapter? = null
    /**
     * Index of the first item in the page last requested. It is reset to 0 on the first load and
     * on refresh, and grows by pageSize each time the list scrolls to its end.
     */
    private var offset = 0
    private val pageSize = 20
    /**
     * Set when a next page is requested. It is cleared only when a non-empty list arrives, which
     * blocks repeated requests while scrolling.
     */
    private var loading = false

    /**
     * When true, the empty state also shows a top-up button.
     */
    @Inject
    @JvmField
    var showTopUp: Boolean? = false

    override val layoutId: Int
        get() = R.layout.transaction_history_frag

    private fun showInitialLoading() {
        UiHelpersKt.showView(requireView().findViewById(ViewIds.pbTransaction))
        // offset is reset to 0 here, so this fetches the first page behind the full-screen progress
        // bar.
        offset = 0
        presenter?.getTransactionHistory(offset, pageSize)
    }

    /**
     * Loads the following page: it shows llProgress and fetches at offset, which the scroll
     * listener has already advanced.
     */
    private fun showNoResults() {
        UiHelpersKt.showView(requireView().findViewById(ViewIds.llProgress))
        UiHelpersKt.hideView(requireView().findViewById(ViewIds.tvNoResultLM))
        presenter?.getTransactionHistory(offset, pageSize)
    }

    private fun displayTransactions(transactionHistoryResponse: TransactionHistoryResponse?) {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeTransactionHistory)!!.isRefreshing = false
        UiHelpersKt.hideView(requireView().findViewById<View>(ViewIds.pbTransaction))
        UiHelpersKt.hideView(requireView().findViewById<View>(ViewIds.llProgress))
        if (transactionHistoryResponse != null) {
            val transactions = transactionHistoryResponse.list
            // An empty or missing page shows the empty state only if the adapter holds nothing, so
            // items already loaded stay on screen.
            if (transactions == null || transactions.isEmpty()) {
                if (adapter?.isEmpty() == true) showEmptyState()
            } else {
                UiHelpersKt.hideView(requireView().findViewById<View>(ViewIds.viewEmpty))
                // The recycled view pool is cleared before the items are added and the whole list
                // is redrawn.
                requireView().findViewById<RecyclerView>(ViewIds.rvTransactionHistory)!!.recycledViewPool.clear()
                adapter?.addItems(transactions)
                requireView().findViewById<RecyclerView>(ViewIds.rvTransactionHistory)?.adapter?.notifyDataSetChanged()
                loading = false
            }
        } else {
            if (adapter?.isEmpty() == true) showEmptyState()
        }
    }

    private fun setupRecyclerView() {
        adapter = TransactionHistoryAdapter(presenter!!, presenter?.getIsWalletAllowed() ?: false) { message ->
            activity?.let { activity ->
                activity.showSnackbar(message)
            }
        }
        requireView().findViewById<RecyclerView>(ViewIds.rvTransactionHistory)!!.apply {
            adapter = this@TransactionHistoryFragment.adapter
            layoutManager = CustomLayoutManager(context)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (isAdded) {
                        val numberAdapter = recyclerView.adapter?.itemCount
                        // Paging is checked only when the item count is unknown or non-zero.
                        if (numberAdapter == null || numberAdapter != 0) {
                            val visibleItemCount = (recyclerView.layoutManager as CustomLayoutManager).childCount
                            val totalItemCount = (recyclerView.layoutManager as CustomLayoutManager).itemCount
                            val firstVisibleItemPosition = (recyclerView.layoutManager as CustomLayoutManager).findFirstVisibleItemPosition()
                            // Request the next page once the end is reached and the last page came back full
                            if (!loading && totalItemCount == visibleItemCount + firstVisibleItemPosition) {
                                val total = recyclerView.adapter?.itemCount
                                // A further page exists only if the last one came back full. After
                                // the first load, offset 0 with 20 items gives 20 == 0 + 20, so
                                // offset becomes 20 and items 20 to 39 are requested. With 15
                                // items the check fails and paging stops.
                                if (total == offset + pageSize) {
                                    offset += pageSize
                                    loading = true
                                    showNoResults()
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    private fun setupSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeTransactionHistory)!!.apply {
            setOnRefreshListener {
                UiHelpersKt.hideView(requireView().findViewById<View>(ViewIds.llProgress))
                // Refresh resets offset and clears the adapter before fetching, so the first page
                // replaces the old items instead of being appended after them.
                offset = 0
                adapter?.clearItems()
                requireView().findViewById<RecyclerView>(ViewIds.rvTransactionHistory)?.recycledViewPool?.clear()
                requireView().findViewById<RecyclerView>(ViewIds.rvTransactionHistory)?.adapter?.notifyDataSetChanged()
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeTransactionHistory)!!
                        .setColorSchemeResources(R.color.colorPrimary)
                presenter!!.getTransactionHistory(offset, pageSize)
            }
        }
    }

    private fun showEmptyState() {
        UiHelpersKt.showView(requireView().findViewById<View>(ViewIds.viewEmpty))
        requireView().findViewById<ImageView>(ViewIds.imvEmpty)!!.setBackgroundResource(R.drawable.bg_empty_transaction)
        requireView().findViewById<TextView>(ViewIds.tvNoTransaction)!!.setText(R.string.no_transaction_history)

        if (showTopUp == true) {
            UiHelpersKt.showView(requireView().findViewById<View>(ViewIds.btnAction))
            requireView().findViewById<android.widget.TextView>(ViewIds.btnAction)!!.text = getString(R.string.top_up)
            // Opening top-up also finishes the hosting activity.
            requireView().findViewById<View>(ViewIds.btnAction)!!.setClickTrackingListener {
                startActivity(TopupActivity.newIntent(requireActivity(), null))
                activity?.finish()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        val title = getString(R.string.transaction_history)
        setTitle(title)
        setupRecyclerView()
        setupSwipeRefresh()

        presenter!!.transactionHistoryState
                .observe(viewLifecycleOwner, Observer { transactionHistoryResponse ->
                    displayTransactions(transactionHistoryResponse)
                })
        // The first page is requested only after the observer is registered, so the response
        // reaches displayTransactions.
        showInitialLoading()
    }
}
