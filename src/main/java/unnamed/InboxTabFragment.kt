/*
 * Lists the home view model's inbox messages as plain text rows, and loads them again each time
 * the tab becomes the menu-visible page. Every load observes the inbox live data against the view
 * lifecycle and swaps in a fresh adapter on each emission.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivitra.ashevilletaxi.R
import com.ralvalix.pegasus.ui.home.tab_inbox.inbox_detail.InboxDetailActivity
import javax.inject.Inject

/**
 * The inbox tab of the home screen: the customer's messages, each opening its detail. While it is
 * the shown tab the inbox badge is hidden.
 */
class InboxTabFragment @Inject constructor() : BaseFragment<HomeViewModel>() {

    override fun getLayoutId(): Int = R.layout.inbox_tab

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rcvInbox)!!.layoutManager = LinearLayoutManager(context)
        loadMessages()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The pager marks its current page menu-visible, so this runs when the tab is selected.
        if (menuVisible && isAdded) {
            eventBus.post(PopupEvent().apply { show = false })
            // setMenuVisibility can run before the view exists, and viewLifecycleOwner throws
            // without a view, so in that case the first load waits for onViewCreated.
            if (view != null) loadMessages()
        }
    }

    private fun loadMessages() {
        // Each call adds another observer to the returned live data, and each one replaces the
        // adapter; all of them end with the view lifecycle.
        viewModel!!.inboxMessages().observe(viewLifecycleOwner) { messages ->
            view?.findViewById<RecyclerView>(R.id.rcvInbox)?.adapter = MessageAdapter(messages)
        }
    }

    /** One row a message, its subject; a tap opens the message as its notification does. */
    private class MessageAdapter(val messages: List<NewInboxPsgEvent>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * simple_list_item_1 is a single TextView, which is what lets onBindViewHolder cast
         * itemView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = messages[position]
            (holder.itemView as TextView).text = message.subject
            holder.itemView.setOnClickListener {
                it.context.startActivity(InboxDetailActivity.createIntent(it.context, message))
            }
        }

        override fun getItemCount() = messages.size
    }
}
