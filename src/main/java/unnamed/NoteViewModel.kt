/*
 * Uploads the picked image files one at a time on the IO dispatcher through the repository and
 * collects the returned urls. It then switches to the main thread, hides the loader and posts the
 * urls with an error flag to imageResults.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/** The note (instruction) screen: uploads the picked images; relative image paths are served from the base url. */
class NoteViewModel @Inject constructor() : BaseViewModel() {

    /** An error flag (true if any upload failed) and the urls of the images that were uploaded. */
    val imageResults = LiveData2<Pair<Boolean, ArrayList<String>>>()

    /**
     * Fetched from the remote data source on every read; nothing is cached.
     */
    val baseUrl: String
        get() = repository.remoteDataSource.getBaseUrlFromDataSource()

    fun saveImages(files: ArrayList<File>) {
        showLoading()
        viewModelScope.launch(Dispatchers.IO) {
            // One description part is built once and sent with every upload.
            val desc = RequestBody.create("image/png".toMediaTypeOrNull(), "multipart-formdata")
            val urls = ArrayList<String>()
            var hasError = false
            for (file in files) {
                // A file that does not exist is skipped quietly: it adds no url and leaves
                // hasError false.
                if (file.exists()) {
                    val requestFile = RequestBody.create("image/png".toMediaTypeOrNull(), file)
                    val part = MultipartBody.Part.createFormData("files", file.name, requestFile)
                    try {
                        // A failed upload sets the flag and the loop goes on, so three files with
                        // the second failing give (true, urls of the first and third). An empty
                        // list gives (false, []).
                        urls.addAll(repository.uploadFiles(part, desc))
                    } catch (error: Throwable) {
                        hasError = true
                    }
                }
            }
            // hideLoading and the result are both set on the main thread, after every upload has
            // been tried.
            withContext(Dispatchers.Main) {
                hideLoading()
                imageResults.value = Pair(hasError, urls)
            }
        }
    }
}
