/*
 * Keeps the loaded entries, the server total and an in-flight flag in fragment fields, so they
 * outlive view recreation. The first view with no entries asks for offset 0. Each answer from the
 * view model's live data appends its page and clears the flag. The scroll listener asks for the
 * next offset once the list can scroll no further down.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject

/**
 * The people who signed up with the user's referral code, loaded from the report server a page
 * at a time; scrolling to the end asks for the next page until the total is reached.
 */
class ReferralHistoryFragment @Inject constructor() : BaseFragment<ReferViewModel>() {

    private val items = ArrayList<Referral2>()
    private val adapter = HistoryAdapter()
    private var total = 0
    private var loading = false
    /**
     * Holds the last response appended. LiveData hands its latest value to every new observer, so
     * without this a recreated view would append the same page twice.
     */
    private var lastResponse: Any? = null

    override fun getLayoutResId(): Int = R.layout.refer_history_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.rcvReferHistory)!!
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // With a total of 45 and pages of 20, offsets 0, 20 and 40 are requested, and once
                // 45 entries are held the size test stops further requests. The loading flag
                // blocks repeat calls while the list sits at the bottom waiting for an answer.
                if (!loading && items.size < total && !recyclerView.canScrollVertically(1)) {
                    loadPage(items.size, true)
                }
            }
        })
        viewModel!!.historyLiveData.observe(viewLifecycleOwner, Observer { response ->
            if (response != null && response === lastResponse) return@Observer
            lastResponse = response
            loading = false
            // A null response sets total to 0 and appends nothing, so scrolling requests no more
            // pages until a later response sets a total.
            total = response?.total ?: 0
            response?.list?.let { page ->
                val start = items.size
                items.addAll(page)
                adapter.notifyItemRangeInserted(start, page.size)
            }
        })
        // Only a view with no entries and no request in flight asks for the first page; a
        // recreated view keeps the entries already held.
        if (items.isEmpty() && !loading) loadPage(0, false)
    }

    private fun loadPage(from: Int, refresh: Boolean) {
        loading = true
        viewModel!!.getReferHistory(from, PAGE_SIZE, refresh)
    }

    private inner class HistoryAdapter : RecyclerView.Adapter<HistoryHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder =
            HistoryHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
            val item = items[position]
            holder.name.text = item.refereeName
            holder.date.text = item.createdDate
        }
    }

    private class HistoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(android.R.id.text1)!!
        val date: TextView = view.findViewById<TextView>(android.R.id.text2)!!
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
