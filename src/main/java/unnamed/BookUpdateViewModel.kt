/*
 * Looks up bookings in the repository and sends edited additional services to the server,
 * publishing the response in bookResult. A successful response that carries a booking is stored
 * with addBook before bookResult is set, so observers that read the repository see the new
 * booking.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

/** The view model of the booking update screen, which closes when its booking reports update status -1. */
class BookUpdateViewModel @Inject constructor() : BaseViewModel() {

    val bookResult = LiveData2<PaxEditResponse>()

    fun getBook(bookId: String): Book? = repository().getBook(bookId)

    /** Sends the booking's services (paxEditBooking) and keeps the booking the server answers. */
    fun updateServices(book: Book, services: List<AddService>) {
        // The services list goes through Gson to a JSON string and back into a JSONArray so that
        // it nests inside the org.json request.
        val params = JSONObject().put("bookId", book.bookId).put("services", JSONArray(Gson().toJson(services)))
        val queries = JSONObject().put("jupiter", JSONObject().put("jobType", book.jobType)).put("params", params)
        // Every showLoading here is matched by hideLoading in both onSuccess and onError.
        showLoading()
        launchRequest(
            scope = viewModelScope,
            block = { repository().updateIntercityBooking(queries) },
            onSuccess = { response ->
                hideLoading()
                if (response.code == true && response.info != null) repository().addBook(response.info!!)
                bookResult.value = response
            },
            onError = { hideLoading(); bookResult.clearValue() }
        )
    }
}
