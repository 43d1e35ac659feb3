/*
 * Updates the passenger count shown in the dialog. It parses the current label, asks the view
 * model for the next value and writes that value back. The pair's second value, with both buttons,
 * is then handed to the fragment.
 */
package unnamed

import android.view.View
import android.widget.TextView

internal class PersonCountClickListener(
    private val view: View,
    private val fragment: BookingFormFragment,
    private val tvIncreasePerson: TextView,
    private val tvDecreasePerson: TextView,
) : (View) -> Unit {
    /**
     * The parameter shadows the field, which is why the dialog view is reached through this.view.
     */
    override fun invoke(view: View) {
        // toInt throws NumberFormatException when the label is empty or not a whole number.
        val persons = this.view.findViewById<com.mivitra.lib.ui.TextView>(ViewIds.tv_content_mess)!!
            .text
            .toString()
            .toInt()

        val viewModel: HomeViewModel = fragment.homeViewModel()!!
        val nextPersons = viewModel.nextCount(persons, 0, true)

        this.view.findViewById<com.mivitra.lib.ui.TextView>(ViewIds.tv_content_mess)!!.text = nextPersons.first.toString()
        // first is the new count shown above; second goes to updatePersonCount together with both
        // buttons.
        fragment.updatePersonCount(nextPersons.second, tvIncreasePerson, tvDecreasePerson)
    }
}
