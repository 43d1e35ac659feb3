/*
 * Shows a corporate traveller profile as a form, filled either from the session account, which
 * gives an editable new registration, or from the current trip's corporate info, which is
 * read-only and shows a status. The menu items must exist before the data is loaded, so loading
 * runs from onCreateOptionsMenu. Each text change re-checks the email fields to enable or disable
 * Save. Save and remove send maps keyed by corporateId to the view model, and observers on its
 * results show feedback and close the activity.
 */
package unnamed

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import com.ralvalix.pegasus.ui.corporate.CorporateActivity
import com.mivitra.ashevilletaxi.R
import kotlinx.android.synthetic.main.corporate_info_frag.*
import javax.inject.Inject

class CorporateInfoFragment @Inject constructor() : BaseFragment<CorporateInfoViewModel>() {

    override fun getLayoutId() = R.layout.corporate_info_frag

    @JvmField
    @Inject
    var sessionAccount: SessionAccount? = null

    @JvmField
    @Inject
    var tripInfo: TripInfo? = null

    /**
     * Both menu items stay null until onCreateOptionsMenu, so earlier safe-call updates do
     * nothing.
     */
    private var saveItem: MenuItem? = null
    private var editItem: MenuItem? = null

    /**
     * True when the form came from a trip; onBackPressed then skips reopening CorporateActivity.
     */
    private var isTripLinked = false
    /**
     * Set by the Edit action and read when the register result arrives to choose the success
     * message.
     */
    private var isEditing = false
    /**
     * Stays empty until loadCorporateInfo runs, and is sent with both save and remove requests.
     */
    private var corporateId = ""

    /**
     * The account branch needs a company name and account id, and the trip branch needs a
     * corporate name and the passenger's corporateId, or the non-null assertions throw.
     */
    private fun loadCorporateInfo() {
        sessionAccount?.let { account ->
            setTitle(account.companyInfo?.name!!)
            corporateId = account._id!!
            setFieldsEnabled(true)
            saveItem?.isVisible = true
            editItem?.isVisible = false
            isTripLinked = false
        } ?: run {
            tripInfo?.let { trip ->
                trip.corporateInfo?.let { corp ->
                    setTitle(corp.name!!)
                    setFieldsEnabled(false)
                    bindCorporateInfo(corp)
                    corporateId = trip.passengerInfo?.corporateId!!
                    isTripLinked = true
                }
            }
        }
    }

    /**
     * Toggles all nine form fields together, so read-only and editable states never mix.
     */
    private fun setFieldsEnabled(enabled: Boolean) {
        edtAssistantEmail.isEnabled = enabled
        edtJobManager.isEnabled = enabled
        edtDepartment.isEnabled = enabled
        edtCorpDivision.isEnabled = enabled
        edtManagerName.isEnabled = enabled
        edtManagerMail.isEnabled = enabled
        edtCostCenter.isEnabled = enabled
        edtCorpId.isEnabled = enabled
        edtCorpPO.isEnabled = enabled
    }

    /**
     * Re-checks Save at once, because bound data may already hold an invalid email.
     */
    private fun enterEditMode() {
        setFieldsEnabled(true)
        editItem?.isVisible = false
        saveItem?.isVisible = true
        updateSaveState()
        showKeyboard(edtAssistantEmail)
    }

    private fun confirmRemove() {
        activity?.let {
            val message = getString(R.string.confirm_remove_corporate)
            // Only the top action of the dual snackbar sends the removal request.
            it.showDualActionSnackbar(message, listenerTop = {
                val input = hashMapOf<String, Any>()
                input["corporateId"] = corporateId
                viewModel!!.removeTraveler(input)
            })
        }
    }

    /**
     * Status 0 (inactive) and 1 (in review) offer Edit and Remove, and 2 (active) offers Edit but
     * hides Remove. Any other status leaves the label visible but blank and the menu unchanged.
     */
    private fun bindCorporateInfo(corporateInfo: CorporateInfo) {
        tvStatus.showView()
        when (corporateInfo.status) {
            0 -> {
                tvStatus.text = getString(R.string.inactive)
                tvStatus.setTextColor(Color.parseColor("#D64424"))
                saveItem?.isVisible = false
                with(editItem) {
                    this?.isVisible = true
                    this?.isEnabled = true
                }
                tvRemove.showView()
            }

            1 -> {
                tvStatus.text = getString(R.string.inreview)
                tvStatus.setTextColor(Color.parseColor("#E09134"))
                saveItem?.isVisible = false
                with(editItem) {
                    this?.isVisible = true
                    this?.isEnabled = true
                }
                tvRemove.showView()
            }

            2 -> {
                tvStatus.text = getString(R.string.active)
                tvStatus.setTextColor(Color.parseColor("#6BA560"))
                saveItem?.isVisible = false
                editItem?.isVisible = true
                tvRemove.hideView()
            }

            else -> tvStatus.text = ""
        }

        // Filling the fields fires their text-change callbacks, which re-run updateSaveState.
        edtAssistantEmail.setText(corporateInfo.assistantEmail)
        edtJobManager.setText(corporateInfo.title)
        edtDepartment.setText(corporateInfo.department)
        edtCorpDivision.setText(corporateInfo.corpDivision)
        edtManagerName.setText(corporateInfo.managerName)
        edtManagerMail.setText(corporateInfo.managerEmail)
        edtCostCenter.setText(corporateInfo.costCentre)
        edtCorpId.setText(corporateInfo.corpId)
        edtCorpPO.setText(corporateInfo.corpPO)
    }

    /**
     * Values are trimmed, so input that is only spaces is sent as an empty string.
     */
    private fun saveCorporate() {
        val input = hashMapOf<String, Any>()
        input["corporateId"] = corporateId
        input["corpId"] = edtCorpId.text.toString().trim()
        input["costCentre"] = edtCostCenter.text.toString().trim()
        input["corpPO"] = edtCorpPO.text.toString().trim()
        input["managerName"] = edtManagerName.text.toString().trim()
        input["managerEmail"] = edtManagerMail.text.toString().trim()
        input["assistantEmail"] = edtAssistantEmail.text.toString().trim()
        input["corpDivision"] = edtCorpDivision.text.toString().trim()
        input["title"] = edtJobManager.text.toString().trim()
        input["department"] = edtDepartment.text.toString().trim()
        viewModel!!.registerTraveler(input)
    }

    override fun onBackPressed(): Boolean {
        if (!isTripLinked) {
            startActivity(Intent(activity, CorporateActivity::class.java))
        }
        return super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_save_edit, menu)
        saveItem = menu.findItem(R.id.actionSave)
        editItem = menu.findItem(R.id.actionEdit)
        // Loading happens here, after the items are found, so the visibility changes above reach
        // real menu items.
        loadCorporateInfo()
        updateSaveState()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionSave -> saveCorporate()
            R.id.actionEdit -> {
                // Must be set before the result arrives so the save message is chosen over the add
                // message.
                isEditing = true
                enterEditMode()
            }

            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)
        // The extra section is shown only for a corporate-linked user, and the same check in
        // updateSaveState decides whether the manager email is validated.
        if (viewModel!!.isCorporateLinked()) {
            ctlAdvanceInfo.showView()
        } else {
            ctlAdvanceInfo.hideView()
        }
        edtAssistantEmail.addTextChangedCallback {
            updateSaveState()
        }
        edtJobManager.addTextChangedCallback {
            updateSaveState()
        }
        edtDepartment.addTextChangedCallback {
            updateSaveState()
        }
        edtCorpDivision.addTextChangedCallback {
            updateSaveState()
        }
        edtManagerName.addTextChangedCallback {
            updateSaveState()
        }
        edtManagerMail.addTextChangedCallback {
            updateSaveState()
        }
        edtCostCenter.addTextChangedCallback {
            updateSaveState()
        }
        edtCorpId.addTextChangedCallback {
            updateSaveState()
        }
        edtCorpPO.addTextChangedCallback {
            updateSaveState()
        }

        viewModel?.let { viewModel ->
            viewModel.getRegisterResult().observe(viewLifecycleOwner, Observer { it ->
                it?.let {
                    // Any non-null result shows success. For example, a register result that
                    // follows the Edit action shows the save message instead of the add message,
                    // and dismissing the snackbar finishes the activity.
                    val resId =
                        if (isEditing) R.string.corporate_save_success else R.string.corporate_add_success
                    requireActivity().showSnackbarFromResource(
                        message = resId,
                        listener = FinishActivityAction(this)
                    )
                }
            })

            viewModel.getRemoveResult().observe(viewLifecycleOwner, Observer {
                // A result of 1 means a conflict and keeps the screen open. Any other value closes
                // the activity.
                if (it == 1) {
                    getActivity()?.showLongToastFromResource(R.string.error_corporate_confict, false)
                } else {
                    getActivity()?.finish()
                }
            })
        }

        tvRemove.setClickTrackingListener {
            confirmRemove()
        }
    }

    private fun updateSaveState() {
        val assistantValid =
            edtAssistantEmail.text.isNullOrEmpty() || EmailValidator.isValid(edtAssistantEmail.text.toString())
        val managerEmailValid =
            edtManagerMail.text.isNullOrEmpty() || EmailValidator.isValid(edtManagerMail.text.toString())
        if (!viewModel!!.isCorporateLinked()) {
            saveItem?.isEnabled = assistantValid
        } else {
            saveItem?.isEnabled = assistantValid && managerEmailValid
        }
    }
}
