/*
 * Screen that reads eight text fields, each trimmed, and passes them in one updateServer call when
 * Submit is tapped, then finishes the host activity.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject

/**
 * Manual server selection: the dispatch server, its name, fleet, socket location, OAuth client,
 * report and menu servers are typed in and saved, and the screen closes.
 */
class ServerFragment @Inject constructor() : BaseFragment<BonusDialog>() {

    override fun getLayoutId(): Int = R.layout.server_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnSubmit)!!.setOnClickListener {
            // Fields are read at tap time, in the order updateServer takes them. Without a view
            // model nothing is saved, yet the activity still finishes.
            viewModel?.updateServer(
                text(R.id.edtServer), text(R.id.edtServerName), text(R.id.edtFleetId),
                text(R.id.edtServerLocation), text(R.id.edtClientId), text(R.id.edtClientSecret),
                text(R.id.edtReport), text(R.id.edtServerMenu)
            )
            requireActivity().finish()
        }
    }

    /**
     * Needs the view to exist; an id missing from the layout fails the !! with an exception.
     */
    private fun text(id: Int): String = requireView().findViewById<EditText>(id)!!.text.toString().trim()
}
