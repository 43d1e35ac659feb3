/*
 * Lists one tab of the user's point history, either earned or redeemed, chosen by the position
 * argument that newInstance stores. Pages of 20 are fetched through
 * PointHistoryViewModel.getPointHistory and appended to the adapter. A nested scroll listener
 * reads and writes the fragment's offset, loading and total to request the next page while fewer
 * rows are loaded than the server total.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject

class PointHistoryFragment @Inject constructor(): BaseFragment<PointHistoryViewModel>(){

    private var adapter: PointHistoryAdapter? = null
    /**
     * Server total from the latest response, or 0 when the response lacks one.
     */
    private var total = 0
    /**
     * Advances by 1 for each further page requested by scrolling.
     */
    private var offset = 0
    private var loading = false
    private var historyType = "earned"

    override fun getLayoutId(): Int = R.layout.point_history_item_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val position = arguments?.getInt("position")

        // Position 1 selects the redeem history; any other value, or no arguments at all, selects
        // the earned history.
        if(position == 1) {
            requireView().findViewById<ImageView>(R.id.imv_empty)!!.setImageResource(
                R.drawable.ic_earn_points
            )
            historyType = "redeem"
        } else {
            requireView().findViewById<ImageView>(R.id.imv_empty)!!.setImageResource(
                R.drawable.ic_earn_points_history
            )
            historyType = "earned"
        }

        setupList()

    }
    private fun setupList() {
        adapter = PointHistoryAdapter()
        val rcv = requireView().findViewById<RecyclerView>(R.id.rcv_point_history)!!
        rcv.adapter = adapter
        rcv.layoutManager = LinearLayoutManager(requireContext())

        rcv.addOnScrollListener(
            PointHistoryScrollListener(
                rcv,
                this
            )
        )

        loadPoints(offset)
    }

    fun loadPoints(offset: Int) {
        val viewModel = this.viewModel!!
        // Each call observes a fresh LiveData tied to the view lifecycle, and every emission
        // appends its items.
        viewModel.getPointHistory(offset, 20,  historyType).observe(viewLifecycleOwner) { history ->
            total = history?.response?.total ?: 0

            // The empty image is shown only for a load not started by scrolling whose total is 0.
            if (!loading && total == 0) {
                requireView().findViewById<View>(R.id.imv_empty)!!.showView()
            }
            // Cleared on each result so the listener may request the next page.
            loading = false
            val items = history?.listItems(requireContext(), viewModel.getServiceSettings())
            if (!items.isNullOrEmpty()) {
                adapter?.addItems(items)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * The position is kept in the arguments, so it survives recreation of the fragment.
         */
        fun newInstance(position: Int): Fragment {
            val f = PointHistoryFragment()
            val args = Bundle()
            args.putInt("position", position)
            f.arguments = args
            return f
        }
    }

    private class PointHistoryScrollListener(private val recycler: RecyclerView,
                                        private val fragment: PointHistoryFragment) :
        RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val mgr  = recycler.layoutManager
            val visibleItemCount = mgr!!.childCount
            val firstVisibleItem =
                (recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            if (!fragment.loading) {
                // Requests more once the visible rows reach the end of the loaded rows while the
                // server total is larger; e.g. first visible 17 plus 3 visible is 20 of 20 loaded.
                if (visibleItemCount + firstVisibleItem >= mgr.itemCount &&
                    mgr.itemCount < fragment.total) {
                    // For example, offset 0 becomes 1, and loading blocks new requests until that
                    // page arrives.
                    fragment.offset =  fragment.offset + 1
                    fragment.loading = true
                    fragment.loadPoints(fragment.offset)
                }

            }
        }

    }
}
