/*
 * Shows the passenger's emergency contacts in a layout built in code and loads them through
 * EmergencyViewModel. The view model comes from the host activity. A tapped row opens
 * EmergencyAddActivity with that contact, and the add button opens it without one. onResume
 * requests the contacts every time, and the observer set in onViewCreated pushes each non-null
 * result into the adapter.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.ui.emergency.add.EmergencyAddActivity
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject

/**
 * The passenger's emergency contacts: tapping one opens it for editing, the add button opens an
 * empty form. The list is reloaded each time the screen comes back.
 */
class EmergencyContactsFragment @Inject constructor() : BaseFragment<EmergencyViewModel>() {

    private lateinit var adapter: EmergencyContactAdapter

    /** Built in code: the list with the add button under it. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The host must be an AppActivity2. A view model of another type leaves viewModel null,
        // and since every later use is null-safe, the list then stays empty.
        viewModel = (requireActivity() as AppActivity2<*>).createViewModel() as? EmergencyViewModel
        val context = requireContext()
        // true makes each row show the phone number under the name.
        adapter = EmergencyContactAdapter(true) { contact ->
            startActivity(EmergencyAddActivity.createIntent(requireActivity(), contact))
        }
        val list = RecyclerView(context).apply {
            // A fixed id lets the platform save and restore the list's view state when the
            // fragment is recreated.
            id = R.id.rvEmergenciesContact
            layoutManager = LinearLayoutManager(context)
            // The label picks the fragment's field; inside apply, a plain adapter would mean the
            // RecyclerView's own property.
            adapter = this@EmergencyContactsFragment.adapter
        }
        val addButton = Button(context).apply {
            text = getString(R.string.emergency_contacts)
            // No "contact" extra is put, so EmergencyAddModule provides null for this start.
            setOnClickListener { startActivity(Intent(requireActivity(), EmergencyAddActivity::class.java)) }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // A height of 0 with weight 1 gives the list all the space the button leaves.
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(addButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null value is a failed load; the rows shown before are kept.
        viewModel?.contacts?.observe(viewLifecycleOwner) { contacts ->
            if (contacts != null) {
                adapter.submit(contacts)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up contacts that were added, edited or deleted in
        // EmergencyAddActivity.
        viewModel?.getContacts()
    }
}
