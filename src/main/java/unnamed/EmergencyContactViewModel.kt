/*
 * Backs the add and edit emergency-contact form. It loads the country list off the main thread,
 * filters it for the picker, and sends add, update and delete requests. Results reach the screen
 * only through the LiveData2 fields: screen switches between picker and form, country and
 * editCountry carry chosen countries, and finishEvent, closeEvent or serverError end each request.
 * searchCountry filters allCountries, so it finds nothing until a loadCountry has completed.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.viewModelScope
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Add / edit / delete one emergency contact, with the country picker of its phone number. */
class EmergencyContactViewModel @Inject constructor() : BaseViewModel() {

    /**
     * The unfiltered copy of the last loaded list; countries always holds this list or a filtered
     * subset of it.
     */
    private val allCountries = ArrayList<Country>()

    /** The countries shown in the picker, filtered by the search text. */
    val countries = LiveData2<List<Country>>()
    /** The country picked in the list. */
    val country = LiveData2<Country>()
    /** The country of the contact being edited. */
    val editCountry = LiveData2<Country>()
    /** AddEmergencyContactFragment.COUNTRY_SCREEN or EDIT_CONTACT_SCREEN. */
    val screen = LiveData2<Int>()
    /** The contact was added or updated. */
    val finishEvent = LiveData2<Boolean>()
    /** The contact was deleted. */
    val closeEvent = LiveData2<Boolean>()
    /** String resource of a request error. */
    val errorMessage = LiveData2<Int>()
    /**
     * Set to true on any failed request; the failure itself is not passed on.
     */
    val serverError = LiveData2<Boolean>()

    /** When the form opens: the country list, with the user's own country emitted as country (add mode shows it). */
    override fun onInit(context: Context) {
        // The empty check keeps a later onInit from loading again. A user without a phone format
        // passes an empty ISO code.
        if (allCountries.isEmpty()) loadCountry(context, repository.getUserInfo()?.phoneFormat?.country.orEmpty(), country)
    }

    /** Loads the country list and emits the country whose ISO code is iso as editCountry (or into). */
    fun loadCountry(context: Context, iso: String, into: LiveData2<Country> = editCountry) {
        viewModelScope.launch {
            // Reading the country data runs on the IO dispatcher; .first takes the first component
            // of DeviceUtils' result.
            val loaded = withContext(Dispatchers.IO) { DeviceUtils.loadCountries(context).first }
            allCountries.clear()
            allCountries.addAll(loaded)
            // Back on viewModelScope's dispatcher, the full list becomes both the search base and
            // the shown list, which clears any earlier filter.
            countries.value = loaded
            // The ISO match ignores case, so "us" finds "US". With no match, into keeps its old
            // value.
            loaded.firstOrNull { it.mCountryISO.equals(iso, ignoreCase = true) }?.let { into.value = it }
        }
    }

    fun searchCountry(text: String) {
        // Both sides are upper-cased in Locale.US, so the match ignores case whatever the device
        // locale is.
        val query = text.uppercase(Locale.US)
        countries.value = allCountries.filter {
            // orEmpty turns a null name or code into an empty string, so a country can still match
            // through its other field.
            it.mName.orEmpty().uppercase(Locale.US).contains(query) ||
                it.mCountryCodeStr.orEmpty().uppercase(Locale.US).contains(query)
        }
    }

    fun openCountryScreen() {
        screen.value = AddEmergencyContactFragment.COUNTRY_SCREEN
    }

    /** Picking a country goes back to the contact form. */
    fun selectCountry(selected: Country) {
        country.value = selected
        screen.value = AddEmergencyContactFragment.EDIT_CONTACT_SCREEN
    }

    fun addContact(phone: Phone, name: String, autoAlert: Boolean) {
        val query = hashMapOf<String, Any>("name" to name, "phone" to phone, "autoAlert" to autoAlert)
        // finishEvent fires only after the repository call succeeds.
        request({ repository.addEmergencyContact(query) }) { finishEvent.value = true }
    }

    fun updateContact(contact: EmergencyContact) {
        // A null id or name is sent as an empty string.
        val query = hashMapOf<String, Any>(
            "contactId" to contact._id.orEmpty(),
            "name" to contact.getName().orEmpty(),
            "phone" to contact.getPhone(),
            "autoAlert" to contact.getAutoAlert()
        )
        request({ repository.updateEmergencyContact(query) }) { finishEvent.value = true }
    }

    fun deleteContact(contactId: String?) {
        val query = hashMapOf<String, Any>("contactId" to contactId.orEmpty())
        // Deletion signals closeEvent instead of finishEvent, so the screen can tell it apart from
        // add and update.
        request({ repository.removeEmergencyContact(query) }) { closeEvent.value = true }
    }

    private fun request(block: suspend () -> Any?, onDone: () -> Unit) {
        // Progress is shown before the launch and hidden on both the success and the error path,
        // so every request ends with progress hidden. A failure sets serverError, not
        // errorMessage.
        showProgress()
        launchRequest(viewModelScope, block, {
            hideProgress()
            onDone()
        }, onError = {
            hideProgress()
            serverError.value = true
        })
    }
}
