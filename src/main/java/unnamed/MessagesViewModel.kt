/*
 * Loads, sends, translates and uploads chat messages for a booking through dataManager, and
 * publishes the results on single-shot live events. Sending stores the message locally and starts
 * a 30-second timer keyed by message id in requestChatStack before posting the payload. A reply
 * carrying the same id disposes that timer; otherwise the timer marks the message failed and emits
 * it. Translation runs in a liveData block and uses translatingIds to skip a message whose request
 * is already in flight. Uploads wrap a file as a multipart part, add the book id as a text part,
 * and publish the returned URLs.
 */
package unnamed

import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class MessagesViewModel @Inject constructor() : BaseViewModel() {
    /**
     * Ids of messages whose translation is in flight. translate adds an id before the call and
     * removes it on every completion path, so a repeat call for the same id emits null instead of
     * sending a second request.
     */
    var translatingIds: ArrayList<String> = ArrayList()
    val message = SingleLiveEvent<ChatMessage>()
    val messages = SingleLiveEvent<List<ChatMessage>>()
    val imageUrls = SingleLiveEvent<List<String>>()
    val audioUrls = SingleLiveEvent<List<String>>()
    /**
     * Maps a message id to its pending acknowledgement timer. saveWaitingAck adds entries, and the
     * success path of sendMessage removes and disposes them.
     */
    val requestChatStack = HashMap<String, Disposable>()

    fun getBook(id: String): Book = dataManager.getBook(id)
    fun getMessagesByBook(bookId: String): ArrayList<ChatMessage> = dataManager.getMessagesFor(bookId)
    /**
     * Null when getCachedJ returns null; translate treats a null or empty value as translation
     * unavailable.
     */
    val translationUrl: String?
        get() = dataManager.getCachedJ()?.translationURL

    fun loadMessage(bookId: String) {
        networkBoundResource2(
            viewModelScope,
            { dataManager.fetchS0(bookId) },
            { messages.call() },
            { bookMessages ->
                val userId = dataManager.getCachedMap()["userId"] as String?
                val arrayList = ArrayList<ChatMessage>(bookMessages.size)
                for (messageEntity in bookMessages) {
                    // A null cached userId makes every message with a non-null sender count as
                    // received, so it gets status 3.
                    messageEntity.isSender = userId == messageEntity.sender
                    messageEntity.status = if (messageEntity.isSender) 1 else 3
                    arrayList.add(messageEntity)
                }
                dataManager.saveMessages(arrayList)
            },
            { messages.call() }
        )
    }

    /** Marks the message as failed if no acknowledgement arrives within 30 seconds. */
    fun saveWaitingAck(id: String) {
        requestChatStack[id] = Observable.timer(30000, TimeUnit.MILLISECONDS)
            .compose(Observables.apply())
            .subscribe({
                // Count 0 is the failure counterpart of the 1 set on acknowledgement in
                // sendMessage.
                dataManager.setMessagesCount(id, 0)
                // The id is expected to contain a "-"; the part after the first one becomes the
                // first ChatMessage argument, and an id without a "-" throws here.
                message.value = ChatMessage(id.split("-")[1], id, true, null, null, 0)
            }, NoOpErrorHandler)
    }

    fun sendMessage(model: ChatMessage, book: Book) {
        // The message is stored before any request, so it is kept locally whatever the send
        // outcome. A null bookId throws here first.
        storeMessage(model, book)

        // These !! operators throw before anything is sent if the book lacks a driver user id,
        // fleet id or book id.
        val id = book.driverUserId!!
        val fleetId = book.fleetId!!
        val bookId = book.bookId!!
        val phone = book.driverPhone
        val text = model.message
        val messageId = model.id

        val json = ApiRequests.INSTANCE.buildDriverMessageJson(id, fleetId, bookId, phone, text, messageId)
        // The timer is registered before the request starts, so even a fast reply finds an entry
        // to cancel.
        saveWaitingAck(model.id)
        launchRequest(
            viewModelScope,
            { dataManager.fetchPayload(json) },
            {
                dataManager.setMessagesCount(it.id, 1)
                it.bookId = book.bookId!!
                it.status = 1
                it.isSender = true
                message.value = it
                // The lookup uses the id from the reply. The reply must carry model.id for the
                // failure timer to be cancelled.
                val remove = requestChatStack.remove(it.id)
                if (remove != null && !remove.isDisposed) {
                    remove.dispose()
                }
            })
    }

    fun translate(translateTo: String, input: String, messageId: String) = liveData {
        try {
            val translationUrl = translationUrl
            if (translationUrl != null && translationUrl.isNotEmpty()) {
                // A second call for an id already being translated emits null without a request.
                if (!translatingIds.contains(messageId)) {
                    translatingIds.add(messageId)
                    val userInfoMap = dataManager.getCachedMap()
                    val result = dataManager.fetchSecure(
                        translateTo,
                        input,
                        translationUrl,
                        userInfoMap["fleetId"]!!,
                        userInfoMap["userId"]!!
                    )
                    // Called after every completed fetch, whatever the return code; when the fetch
                    // throws, handleError runs instead.
                    hideLoading()
                    // Only returnCode 200 counts as success. Any other code removes the id and
                    // emits null.
                    if (result.returnCode == 200) {
                        dataManager.setMessageStatus(messageId, 1)
                        // The status is set to 1 even when no translation text came back; only the
                        // save is skipped.
                        if (result.response != null) {
                            dataManager.saveTranslation(messageId, result.response)
                        }
                        this.emit(result)
                        translatingIds.remove(messageId)
                        // Returning here skips the emit(null) that follows for failed codes.
                        return@liveData
                    }
                    translatingIds.remove(messageId)
                    emit(null)
                } else {
                    emit(null)
                }
            } else {
                emit(null)
            }
        } catch (e: Throwable) {
            translatingIds.remove(messageId)
            handleError()
            emit(null)
        }
    }

    fun storeMessage(chatEntity: ChatMessage, book: Book) {
        dataManager.saveMessageForBook(chatEntity, book.bookId!!)
    }

    fun clearStorage() = dataManager.reset()
    val isSynced: Boolean
        get() = dataManager.isStale
    val hasDraft: Boolean
        get() = dataManager.isChecked
    val isTranslationEnabled: Boolean
        get() = dataManager.isPending

    fun uploadFile(file: File, bookId: String) {
        // The part is always labelled image/png, whatever the file's actual format.
        val requestFile = file.asRequestBody("image/png".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("files", file.name, requestFile)
        val description = bookId.toRequestBody("text/plain".toMediaTypeOrNull())
        fetchUrls(body, description, {
            imageUrls.value = it
        }, { hideLoading() })
    }

    fun uploadAudioFile(file: File?, bookId: String, type: String) {
        // A null file does nothing; no loading is shown and no event fires.
        if (file != null) {
            // The type is used as the audio subtype, so "mp4" gives "audio/mp4".
            val requestFile = file.asRequestBody("audio/$type".toMediaTypeOrNull())
            val body = MultipartBody.Part.createFormData("files", file.name, requestFile)
            val description = bookId.toRequestBody("text/plain".toMediaTypeOrNull())
            fetchUrls(body, description, {
                audioUrls.value = it
            }, { hideLoading() })
        }
    }

    private fun fetchUrls(
        body: MultipartBody.Part,
        description: RequestBody,
        successConsumer: Consumer<List<String>>?,
        show: (Throwable) -> Unit
    ) {
        // Loading is hidden on success; on error only the show callback runs, and both callers
        // pass hideLoading there.
        showLoading()
        launchRequest(viewModelScope,
            {
                dataManager.fetchTokensAlt(
                    body,
                    description
                )
            },
            {
                hideLoading()
                // Relative URLs get the server's base URL prefixed, so "/a.png" becomes base URL +
                // "/a.png"; URLs starting with "http" pass through unchanged.
                successConsumer?.accept(it.map { url ->
                    if (!url.startsWith("http")) dataManager.remoteDataSource.getBaseUrlFromDataSource() + url else url
                })
            },
            onError = show)
    }

    /**
     * Discards errors from the acknowledgement timer stream, so a failing timer neither crashes
     * nor emits.
     */
    private object NoOpErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {}
    }
}
