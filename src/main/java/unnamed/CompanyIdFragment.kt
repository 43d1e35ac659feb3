/*
 * Collects a corporate company ID and submits it through the view model when the Next action is
 * tapped; Next starts disabled and is enabled only while the field holds text. Two LiveData
 * observers handle the outcome: a non-null session account opens CorporateInfoActivity and
 * finishes the host activity, while a non-null error code shows either an invalid-company snackbar
 * or a server-unavailable toast.
 */
package unnamed

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import com.ralvalix.pegasus.ui.corporate.info.CorporateInfoActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.EditText
import javax.inject.Inject

/**
 * A fragment where the user enters a corporate company ID.
 */
class CompanyIdFragment @Inject constructor() : BaseFragment<CompanyIdViewModel>() {
    /**
     * Kept so the text callback can toggle the item; it stays null until the options menu is
     * built, so text changes before then leave no trace on it.
     */
    var nextMenuItem: MenuItem?=null
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_next, menu)
        nextMenuItem = menu.findItem(R.id.actionNext)
        nextMenuItem?.isEnabled = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The text is trimmed before submission, so "  ACME " is sent as "ACME".
            R.id.actionNext -> viewModel!!.submitCompanyId(requireView().findViewById<EditText>(ViewIds.edtCompanyID)!!.text.toString().trim())
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked and the Next item never appears.
        setHasOptionsMenu(true)
        setTitle(getString(R.string.corporate_info))

        requireView().findViewById<EditText>(ViewIds.edtCompanyID)!!.addTextChangedCallback {
            nextMenuItem?.isEnabled = it.isNotEmpty()
        }
        // Both observers use viewLifecycleOwner as lifecycle owner, not the fragment.
        viewModel?.let { model ->
            model.getSessionAccountLive().observe(viewLifecycleOwner, Observer {
                if (it!=null) {
                    startActivity(CorporateInfoActivity.createIntent(requireContext(), null, it))
                    activity?.finish()
                }
            })
            model.getErrorCodeLive().observe(viewLifecycleOwner, Observer { code ->
                if (code != null) {
                    // Only 404 is treated as an unknown company; any other non-null code, such as
                    // 500 or 401, gets the server-unavailable toast.
                    if (code == 404) {
                        requireActivity().showSnackbarFromResource(R.string.error_corporate_invalid)
                    } else {
                        getActivity()?.run { showLongToastFromResource(R.string.error_server_unavailable, false) }
                    }
                }
            })
        }
    }

    override fun getLayoutResId(): Int = R.layout.corporate_frag
}
