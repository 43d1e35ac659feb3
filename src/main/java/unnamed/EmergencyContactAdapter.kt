/*
 * Binds emergency contacts to the platform's two-line list item and keeps its own list of rows.
 * submit copies a new list and redraws every row, while setItems copies without redrawing.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of emergency contacts: the name, and under it the full phone number when showPhone is set.
 * A tap on a row hands its contact to onClick.
 */
class EmergencyContactAdapter(
    private val showPhone: Boolean,
    private val onClick: (EmergencyContact) -> Unit
) : RecyclerView.Adapter<EmergencyContactAdapter.ViewHolder>() {

    /**
     * A private list, so later changes to the caller's list do not reach the adapter.
     */
    private val items = mutableListOf<EmergencyContact>()

    fun setItems(contacts: List<EmergencyContact>) {
        items.clear()
        items.addAll(contacts)
    }

    /** Replaces the rows and redraws them. */
    fun submit(contacts: List<EmergencyContact>) {
        setItems(contacts)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contact = items[position]
        holder.name.text = contact.getName()
        // A contact without a phone yields null text, which leaves the second line empty.
        holder.phone.text = contact.getPhone()?.full
        holder.phone.visibility = if (showPhone) View.VISIBLE else View.GONE
        // The listener captures this row's contact, so a recycled holder is rebound to the contact
        // it now shows.
        holder.itemView.setOnClickListener { onClick(contact) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * text1 and text2 are the ids of the two TextViews in simple_list_item_2.
         */
        val name: TextView = view.findViewById(android.R.id.text1)!!
        val phone: TextView = view.findViewById(android.R.id.text2)!!
    }
}
