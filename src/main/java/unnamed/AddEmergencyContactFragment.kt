/*
 * Screen for adding or editing one emergency contact, holding a name, a phone number with a
 * country dial code and an auto-alert switch, which it hands to the view model to add, update or
 * delete. A non-null injected contact puts it in edit mode, shows the delete controls and asks the
 * view model to load that phone's country. The view model's screen value switches between the
 * contact form and a searchable country list. A country picked there comes back through the
 * country observer into showCountry, which updates the code, flag, watcher and phone input filter.
 * The save action stays hidden until both name and number hold non-blank text.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.mivitra.ashevilletaxi.R
import kotlinx.android.synthetic.main.emergency_add_frag.*
import java.util.Locale
import javax.inject.Inject

/**
 * Add/edit emergency contact screen.
 */
class AddEmergencyContactFragment @Inject constructor() : BaseFragment<EmergencyContactViewModel>() {
    /**
     * When set before onViewCreated, the fragment edits this contact instead of creating a new
     * one, and the save and delete actions act on it.
     */
    @Inject
    @JvmField
    var contact: EmergencyContact? = null
    private var saveMenuItem: MenuItem? = null
    private var selectedCountry: Country? = null
    /**
     * Set once in onViewCreated from whether contact is non-null; it picks update over add when
     * saving and limits which country updates are applied.
     */
    private var isEditMode = false
    /**
     * Raised by a list click so the country observer applies the pick even in edit mode; that
     * observer clears it again.
     */
    private var isCountryPicking = false
    private lateinit var countryAdapter: CountryListAdapter
    /**
     * Created in onViewCreated; showCountry dereferences it with !!, so showCountry must not run
     * before then.
     */
    private var searchTextWatcher: SearchTextWatcher? = null
    override fun getLayoutId(): Int = R.layout.emergency_add_frag

    private fun openContactPicker() {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI).apply {
            type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        }
        startActivityForResult(intent, CONTACTS)
    }

    private fun requestContactPermission() {
        // The permission is requested only when missing; the picker then opens from
        // onRequestPermissionsResult once it is granted.
        DeviceUtils.run {
            if (lacksPermission(requireContext(), Manifest.permission.READ_CONTACTS)) {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), READ_CONTACTS_PERMISSION)
            } else {
                openContactPicker()
            }
        }
    }

    /**
     * Show save button on action bar when contact name, phone number is filled
     */
    private fun updateSaveMenuItem() {
        // saveMenuItem is null until onCreateOptionsMenu runs, so the safe call makes early text
        // changes do nothing here.
        saveMenuItem?.isVisible =
            edtPhoneNumber.text!!.trim().isNotEmpty() && edtContactName.text!!
                .trim().isNotEmpty()
    }

    private fun showCountry(country: Country) {
        selectedCountry = country
        tvCountryCode?.text = country.mCountryCodeStr
        imvFlag?.setImageResource(country.getResId(requireContext()))
        // The filter list is replaced, not appended, so only this country's filter is active.
        searchTextWatcher!!.setCountryCode(country.mCountryCodeStr)
        edtPhoneNumber?.filters = arrayOf<InputFilter>(PhoneNumberInputFilter(country))
        val currentNumber = edtPhoneNumber.text.toString()
        if (currentNumber.isNotEmpty()) {
            with(edtPhoneNumber) {
                // Setting the same text again runs it through the new filter and the watchers, and
                // the caret is moved back to the end.
                setText(currentNumber)
                setSelection(text!!.length)

            }
        }
        lvCountry?.setSelection(country.mNum)
    }

    private fun setupSearchAndCountryList() {
        // Handle country view
        search_src_text.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Each keystroke filters the country list in the view model, and the clear button
                // shows only while there is query text.
                search_close_btn.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                viewModel!!.searchCountry(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        search_close_btn.setClickTrackingListener { search_src_text.setText(null) }
        lvCountry.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            isCountryPicking = true
            selectedCountry = lvCountry.getItemAtPosition(position) as Country
            lvCountry.setSelection(selectedCountry!!.mNum)
            viewModel!!.selectCountry(selectedCountry!!)
            // Clearing the query after a pick brings back the full, unfiltered country list.
            search_src_text.setText(null)
            updateSaveMenuItem()
        }
    }

    private fun setupActionButtons() {
        imvFlag.setClickTrackingListener {
            // The save action is hidden while the country list covers the form; updateSaveMenuItem
            // shows it again once a country is picked.
            saveMenuItem?.isVisible = false
            viewModel!!.openCountryScreen()
        }
        tvCountryCode.setClickTrackingListener {
            saveMenuItem?.isVisible = false
            viewModel!!.openCountryScreen()
        }
        tvAddFromContact.setClickTrackingListener { requestContactPermission() }
        // Handle delete contact button.
        tvDeleteContact.setClickTrackingListener {
            requireActivity().showDualActionSnackbarFromResource(R.string.msg_delete_contact,
                R.string.no, R.string.yes, false) {
                // Runs only on the confirming button; nothing is deleted when no contact was
                // injected.
                contact?.let { viewModel!!.deleteContact(it._id) }
            }
        }
    }

    private fun saveNewContact() {
        // The third Phone argument joins the dial code and local number, for example "+1" and
        // "5551234567" give "+15551234567" when mCountryCodeStr is "+1".
        viewModel!!.addContact(Phone(
            selectedCountry?.mCountryISO,
            edtPhoneNumber.text.toString(),
            "${selectedCountry?.mCountryCodeStr}${edtPhoneNumber.text}",
            tvCountryCode.text.toString()
        ), edtContactName.text.toString(), swAlert.isChecked)
    }

    private fun updateExistingContact() {
        val phoneFormat = Phone(
            selectedCountry?.mCountryISO,
            edtPhoneNumber.text.toString(),
            "${selectedCountry?.mCountryCodeStr}${edtPhoneNumber.text}",
            tvCountryCode.text.toString()
        )
        // The injected contact object is changed in place before it is passed to the view model.
        contact?.let {
            it.setName(edtContactName.text.toString())
            it.setPhone(phoneFormat)
            it.setAutoAlert(swAlert.isChecked)
        }
        viewModel!!.updateContact(contact!!)
    }

    /**
     * Action bar with save menu
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_save, menu)
        saveMenuItem = menu.findItem(R.id.actionSave)
        // Hidden at first, since both fields start empty in add mode; the text callbacks decide
        // its visibility afterwards.
        saveMenuItem?.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionSave) {
            if (!isEditMode) {
                saveNewContact()
            } else {
                updateExistingContact()
            }
        }
        // Both branches still fall through to the superclass, so its return value is what the host
        // sees.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true only when back closed the country list and went back to the form; false lets
     * the caller handle back as usual.
     */
    override fun onBackPressed(): Boolean {
        val isShowCountry = countryView.visibility == View.VISIBLE
        if (isShowCountry) {
            (cslAddContact as ConstraintLayout).slideInFromEnd()
            countryView.hideView()
            cslAddContact.showView()
            setToolbarTitle(getString(R.string.emergency_contacts))
        }
        return isShowCountry
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The picker opens only for this request code, and only when the first grant result is a
        // grant; a denial does nothing.
        if (requestCode == READ_CONTACTS_PERMISSION && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            openContactPicker()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CONTACTS && resultCode == Activity.RESULT_OK) {
            // A cancelled or empty result leaves the fields untouched.
            val contactUri = data?.data ?: return
            val cursor = requireContext().contentResolver.query(contactUri, null, null, null, null)
            // moveToFirst fails on an empty cursor, so no column is read; the cursor is still
            // closed afterwards.
            if (cursor?.moveToFirst() == true) {
                with(edtContactName) {
                    setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)))

                }
                val hasPhone =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                // HAS_PHONE_NUMBER is read as a string, for example "1" gives 1, so the number
                // field is filled only when it is above zero.
                if (hasPhone.toInt() > 0) {
                    with(edtPhoneNumber) {
                        setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)))

                    }
                }
            }
            cursor?.close()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // This watcher and both text callbacks all re-check the save action, so typing in either
        // field can show or hide it.
        searchTextWatcher = SearchTextWatcher {
            updateSaveMenuItem()
        }
        edtContactName.addTextChangedCallback {
            updateSaveMenuItem()
        }
        edtPhoneNumber.addTextChangedCallback {
            updateSaveMenuItem()
        }
        edtPhoneNumber.addTextChangedListener(searchTextWatcher)
        countryAdapter = CountryListAdapter(requireActivity())
        lvCountry.adapter = countryAdapter

        // LiveData only delivers to observers whose owner has started, so these callbacks run
        // after onViewCreated has set isEditMode below.
        viewModel?.run {
            countries.observe(viewLifecycleOwner, Observer { countryList ->
                if (countryList != null) {
                    countryAdapter.clear()
                    countryAdapter.addAll(countryList)
                    countryAdapter.notifyDataSetChanged()
                }
            })
            country.observe(viewLifecycleOwner, Observer { country ->
                when {
                    // In add mode every country update is shown; in edit mode only one picked from
                    // the list is, and the contact's own country arrives through editCountry
                    // instead.
                    country != null && !isEditMode -> showCountry(country)
                    country != null && isCountryPicking -> {
                        showCountry(country)
                        isCountryPicking = false
                    }

                    else -> {}
                }
            })
            screen.observe(viewLifecycleOwner, Observer { screenMode ->
                when (screenMode!!) {
                    COUNTRY_SCREEN -> {
                        setToolbarTitle(getString(R.string.register_select_a_country_region))
                        reset()
                        (countryView as ConstraintLayout).slideInFromStart()
                        showKeyboard(search_src_text)
                        setBackEnabled(true)
                        countryView.showView()
                        cslAddContact.hideView()
                    }
                    EDIT_CONTACT_SCREEN -> {
                        setToolbarTitle(getString(R.string.emergency_contacts))
                        reset()
                        setBackEnabled(true)
                        // The form slides in from the end when coming back from the country list,
                        // otherwise from the bottom on first show.
                        if (countryView.visibility == View.VISIBLE) {
                            (cslAddContact as ConstraintLayout).slideInFromEnd()
                        } else {
                            cslAddContact.slideInFromBottom()
                        }
                        countryView.hideView()
                        cslAddContact.showView()
                    }
                }
            })
            // finishEvent and closeEvent both end the host activity with RESULT_OK.
            finishEvent.observe(viewLifecycleOwner, Observer{
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            })
            errorMessage.observe(viewLifecycleOwner, Observer { error ->
                error?.let {
                    requireActivity().showSnackbar(
                        getString(it)
                    )
                }
            })
           editCountry.observe(viewLifecycleOwner, Observer { xt ->
                if (isEditMode && xt != null) {
                    showCountry(xt)
                }
            })
            closeEvent.observe(viewLifecycleOwner, Observer{
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            })
            serverError.observe(viewLifecycleOwner, Observer{
                requireActivity().showSnackbar(
                    getString(R.string.error_server_unavailable)
                )
            })
        }
        setupSearchAndCountryList()
        setupActionButtons()
        // Initialize views.
        if (contact != null) {
            line.showView()
            tvDeleteContact.showView()
            isEditMode = true
            contact?.let { contact ->
                edtPhoneNumber.setText(contact.getPhone()?.number.toString())
                edtContactName.setText(contact.getName())
                swAlert.isChecked = contact.getAutoAlert()
                // The stored country code is upper-cased before lookup; the answer comes back
                // through the editCountry observer.
                viewModel!!.loadCountry(
                    requireContext(),
                    contact.phone?.country?.uppercase(Locale.getDefault()).toString()
                )
            }
        } else {
            line.hideView()
            tvDeleteContact.hideView()
        }
        swAlert.setOnCheckedChangeListener { _, _ -> updateSaveMenuItem() }
    }

    /**
     * Applied by showCountry to the phone field; returning "" rejects the typed text and returning
     * source keeps it as typed.
     */
    class PhoneNumberInputFilter(private val country: Country) : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int,
        ): CharSequence {
            var result = source
            if (country.mCountryISO.equals("US", ignoreCase = true)) {
                // For US numbers the current text is measured without spaces and hyphens, for
                // example "555-123-4567" becomes ten digits.
                val phoneNumber = dest.toString().replace(" ", "").replace("-", "")
                val rawNumber = phoneNumber.trim { it <= ' ' }
                // Once more than nine digits are present, a one-character insert (end == 1) is
                // dropped.
                if (rawNumber.length > 9) {
                    if (end == 1) {
                        result = ""
                    }
                }
            }
            if (start < end) {
                for (i in start until end) {
                    // A non-digit inserted after the start of the text returns the source
                    // unchanged, even when the US check above emptied result.
                    if (dstart > 0 && !Character.isDigit(
                            source[i])) {
                        return source
                    }
                }
            }
            return result
        }
    }

    companion object {
        /**
         * These request codes tell the permission result apart from the contact picker result.
         */
        private const val READ_CONTACTS_PERMISSION = 1111
        private const val CONTACTS = 1112
        /**
         * Values compared against the view model's screen value to choose between the country list
         * and the contact form.
         */
        const val COUNTRY_SCREEN = 1
        const val EDIT_CONTACT_SCREEN = 2
    }
}
