/*
 * A plain RecyclerView holder with no view fields of its own; bindCalendarItem fills its itemView.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CalendarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
