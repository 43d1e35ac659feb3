/*
 * Builds a list dialog of support channels from the view model's ride info. Each channel whose
 * value is non-null and non-empty adds a label and an action together, and the index of the tapped
 * row runs the matching action. Links and calls go through open, which ignores a missing handling
 * app, while the help-centre row hands off to the host fragment. The dialog needs viewModel to be
 * set, and it needs host once that row is tapped.
 */
package unnamed

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.mivitra.ashevilletaxi.R

/**
 * Offers the fleet's support channels for reporting a problem with a receipt: an email carrying
 * subject, the support phone, the messaging apps the fleet set up, and the help-centre call when
 * the fleet allows calling it.
 */
class ReportIssuesDialog(
    private val subject: String = "",
    private val viewModel: ReceiptViewModel? = null,
    private val host: BaseFragment<*>? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (rotation, process restore) without its receipt: it closes.
        if (savedInstanceState != null) {
            // With showsDialog off, DialogFragment skips onCreateDialog, so this recreated
            // instance, which has no view model, never reaches viewModel!!.
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val social = viewModel!!.getRideInfo()
        val labels = ArrayList<String>()
        // labels and actions grow in lockstep, so labels[i] and actions[i] always belong to the
        // same channel, and setItems' which indexes both.
        val actions = ArrayList<() -> Unit>()

        social.email?.takeIf { it.isNotEmpty() }?.let { email ->
            labels.add(getString(R.string.email))
            actions.add {
                open(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
                    .putExtra(Intent.EXTRA_SUBJECT, subject))
            }
        }
        social.phone?.takeIf { it.isNotEmpty() }?.let { phone ->
            labels.add(getString(R.string.phone))
            actions.add { open(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
        }
        social.whatsapp?.takeIf { it.isNotEmpty() }?.let { number ->
            labels.add("WhatsApp")
            // Only digits reach the link, so "+44 20 7946 0000" becomes wa.me/442079460000.
            actions.add { open(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + number.filter { it.isDigit() }))) }
        }
        social.telegram?.takeIf { it.isNotEmpty() }?.let { name ->
            labels.add("Telegram")
            actions.add { open(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/$name"))) }
        }
        social.messenger?.takeIf { it.isNotEmpty() }?.let { name ->
            labels.add("Messenger")
            actions.add { open(Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/$name"))) }
        }
        // One help-centre row covers both call modes, and the result of canCallMobile is passed to
        // showCallOption along with the number.
        if (viewModel.canCallVoip() || viewModel.canCallMobile()) {
            val helpCentre = getString(R.string.help_centre)
            labels.add(helpCentre)
            actions.add {
                host!!.showCallOption(viewModel.getCallCenterNumber(), null, helpCentre, viewModel.canCallMobile())
            }
        }

        // When no channel is set, the item list is empty and only the title and the Cancel button
        // show.
        return AlertDialog.Builder(requireContext())
            .setTitle(subject)
            .setItems(labels.toTypedArray()) { _, which -> actions[which]() }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    private fun open(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // no app on the device handles this channel
        }
    }
}
