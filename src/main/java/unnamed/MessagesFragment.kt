/*
 * Runs the chat screen for one booking. On view creation it loads the booking through the
 * presenter and closes the activity if there is none; otherwise it sets the title, builds the
 * template popup, the voice popup and the message list, and wires the input controls. Typed text,
 * picked templates and uploaded image or audio URLs all go through sendText, which hands a
 * ChatMessage to the presenter and appends it to the adapter at once. Photos pass from the camera
 * or gallery through a crop activity to uploadFile, and voice notes are recorded into photoFile
 * and passed to uploadAudioFile. Permission requests keep the pending action in fields so that
 * onRequestPermissionsResult can resume it.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity
import com.ralvalix.pegasus.ui.note.NoteActivity
import com.ralvalix.pegasus.util.CropActivity
import com.mivitra.ashevilletaxi.R
import com.squareup.otto.Subscribe
import java.io.File
import java.io.RandomAccessFile
import java.util.Date
import javax.inject.Inject

class MessagesFragment @Inject constructor() : BaseFragment<MessagesViewModel>() {
    /**
     * Injected, then replaced from the saved state in onViewCreated before any use; it keys the
     * booking lookup, message loading, message ids and uploads.
     */
    @Inject
    lateinit var bookId: String
    /**
     * Loaded in onViewCreated; when it is null the activity is finished, and sendText and
     * sendMessage dereference it with !!, so they rely on it being set.
     */
    private var booking: Book? = null
    /**
     * Created in initMessageList, which runs only when a booking was found, so onDestroyView
     * checks isInitialized before using it.
     */
    lateinit var adapter: MessagesAdapter
    private lateinit var popupWindowRecord: RecordPopup
    private lateinit var popupWindow: MessageTemplatePopup
    private var tooltip: Tooltip? = null
    /**
     * Template texts shown by the template popup; initTemplatePopup appends the four strings each
     * time it runs.
     */
    private val messages: ArrayList<String> = ArrayList()
    /**
     * Rebuilt by each launchImageSource or startRecording call and read back in
     * onRequestPermissionsResult as the set that must all be granted.
     */
    private var permissionList: ArrayList<String>? = null
    /**
     * The image source (3 or 5) waiting for a permission answer; -1 when nothing is pending.
     */
    private var pendingRequestCode: Int = -1
    /**
     * Where the camera writes its photo; when request 3 returns, onActivityResult crops this uri
     * instead of reading the result intent.
     */
    private var photoUri: Uri? = null
    /**
     * Non-null only while a recording is running; stopRecording always clears it.
     */
    private var recorder: MediaRecorder? = null
    /**
     * Output file of the current voice recording; null means there is nothing to send, and it is
     * cleared on dismiss, on a failed start and when audio URLs arrive.
     */
    private var photoFile: File? = null
    override fun getLayoutId(): Int {
        return R.layout.messages_frag
    }

    /**
     * Called before the camera, template and voice actions so that no recording keeps running
     * behind another popup; the file is dropped, so a partial recording is never sent.
     */
    private fun dismissVoicePopup() {
        this.stopRecording()
        this.photoFile = null
        popupWindowRecord.resetRecordingUi()
    }

    /**
     * Request code 4 brings the cropped result back to onActivityResult, which uploads it; if the
     * launch throws, the trace is printed and nothing is uploaded.
     */
    private fun startCrop(uri: Uri) {
        try {
            val activity = requireActivity()
            this.startActivityForResult(
                CropActivity.getCropIntent(activity, uri, true),
                4
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tapping an image message opens NoteActivity in "view" mode with the message text, or an
     * empty string when it is null. loadMessage answers through the messages LiveData, whose
     * observer onViewCreated registers before this method runs.
     */
    private fun initMessageList() {
        val imageClick: (ChatMessage) -> Unit = { message ->
            val note: NoteData =
                NoteData(null, null, message.message ?: "")
            this.startActivity(
                NoteActivity.createIntent(
                    requireActivity(),
                    note,
                    "view"
                )
            )
        }
        this.adapter = MessagesAdapter(
            this.requireActivity(),
            this,
            this.getPresenter()!!,
            imageClick
        )
        this.requireView().findViewById<ListView>(ViewIds.lvMessages)!!.setAdapter(adapter)
        this.getPresenter()!!.loadMessage(this.bookId)
    }

    /**
     * The three callbacks are start, send and cancel. Start must create photoFile before
     * startRecording, because the recorder writes into that file, and send does nothing if no file
     * was made.
     */
    private fun initVoicePopup() {
        val anchorView = this.requireView().findViewById<View>(ViewIds.lvMessages)!!
        this.popupWindowRecord = RecordPopup(
            anchorView,
            { _ ->
                val context = this.requireContext()
                this.photoFile = CropActivity.createPhotoFile(context)
                this.startRecording()
            },
            { _ ->
                if (this.photoFile != null) {
                    this.sendVoice()
                }
            },
            { _ ->
                this.dismissVoicePopup()
            }
        )
        // Closing the popup in any way puts the voice icon back to its available state.
        popupWindowRecord.setOnDismissListener {
            this.requireView().findViewById<ImageView>(ViewIds.imv_voice)!!.setImageResource(
                R.drawable.ic_action_record_available
            )
        }
        popupWindowRecord.registerKeyboardListener()
        popupWindowRecord.setKeyboardListener(object : RecordPopup.SoftKeyboardListener {
            override fun onKeyboardOpened(keyboardHeightInPx: Int) {
                this@MessagesFragment.requireView().findViewById<ImageView>(ViewIds.imv_voice)!!.setImageResource(
                    R.drawable.ic_action_record_unavailable
                )
            }

            // The popup is closed whenever the soft keyboard closes.
            override fun onKeyboardClosed() {
                if (popupWindowRecord.isShowing()) {
                    popupWindowRecord.dismiss()
                }
            }
        })
    }

    /**
     * Picking a template sends it at once through sendText without touching the input field.
     */
    private fun initTemplatePopup() {
        this.messages.add(this.getString(R.string.messages_hello))
        this.messages.add(this.getString(R.string.messages_ready))
        this.messages.add(this.getString(R.string.messages_comming_over))
        this.messages.add(this.getString(R.string.messages_wating))
        val anchorView = this.requireView().findViewById<View>(ViewIds.lvMessages)!!
        this.popupWindow =
            MessageTemplatePopup(anchorView, this.messages) { messages ->
                this.sendText(messages)
            }
        popupWindow.setOnDismissListener {
            this.requireView().findViewById<ImageView>(ViewIds.imvTemplate)!!.setImageResource(
                R.drawable.ic_chat_template
            )
        }
        popupWindow.registerKeyboardListener()
        popupWindow.setKeyboardListener(object :
            MessageTemplatePopup.SoftKeyboardListener {
            // While the presenter reports a draft, opening the keyboard shows the photo tooltip
            // and then calls clearStorage, so the tooltip appears only while that flag is set.
            override fun onKeyboardOpened(keyboardHeightInPx: Int) {
                if (this@MessagesFragment.getPresenter()!!.hasDraft) {
                    if (tooltip != null) {
                        tooltip!!.show()
                        this@MessagesFragment.getPresenter()!!.clearStorage()
                    }
                }
            }

            // When the keyboard closes, the template popup and the tooltip are both closed.
            override fun onKeyboardClosed() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss()
                }
                if (tooltip?.isShowing()!!) {
                    tooltip?.dismiss()
                }
            }
        })
    }

    /**
     * Each choice cancels the sheet before launching, with 3 for the camera and 5 for the gallery,
     * matching the codes in launchImageSource.
     */
    @SuppressLint("InflateParams")
    private fun showAvatarDialog() {
        val dialogView = layoutInflater.inflate(R.layout.profile_avatar_dialog, null as ViewGroup?)
        val context = requireContext()
        val dialog = context.createBottomSheetDialog()
        val btnTakePicture = dialogView.findViewById<View>(R.id.btnTakePhoto) as Button
        val btnLibrary = dialogView.findViewById<View>(R.id.btnLibrary) as Button
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel) as Button
        btnTakePicture.setClickTrackingListener {
            dialog.cancel()
            this.launchImageSource(3)
        }
        btnLibrary.setClickTrackingListener {
            dialog.cancel()
            this.launchImageSource(5)
        }
        btnCancel.setClickTrackingListener {
            dialog.cancel()
        }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /**
     * With the keyboard already open the popup shows at once; otherwise showWhenReady is set and
     * the keyboard is opened for the input. The icon is swapped to match the new state.
     */
    private fun toggleVoice() {
        if (popupWindowRecord.isShowing() == false) {
            if (popupWindowRecord.isKeyboardOpen) {
                popupWindowRecord.showPopup()
            } else {
                popupWindowRecord.showWhenReady()
                showKeyboardFor(this.requireView().findViewById<View>(ViewIds.edtMessages)!!)
            }

            this.requireView().findViewById<ImageView>(ViewIds.imv_voice)!!.setImageResource(R.drawable.ic_action_record_available)
        } else {
            popupWindowRecord.dismiss()
            this.requireView().findViewById<ImageView>(ViewIds.imv_voice)!!.setImageResource(
                R.drawable.ic_action_record_unavailable
            )
        }
    }

    /**
     * The id is built as "chat-" + bookId + "-" + current millis, e.g. bookId "42" at
     * 1700000000000 gives "chat-42-1700000000000". The message time comes from a second clock
     * read, so it can differ from the id by a few milliseconds. The message is shown before the
     * server answers, and later sender echoes in onMessageReceived only update its status.
     */
    private fun sendText(text: String) {
        var messageId = "chat-" + bookId + "-"
        val timestamp = System.currentTimeMillis()
        messageId = messageId + timestamp
        val chatMessage = ChatMessage(
            bookId,
            messageId,
            true,
            text,
            Date().getTime().toString(),
            2
        )
        this.getPresenter()!!.sendMessage(chatMessage, booking!!)
        adapter.add(chatMessage)
        adapter.notifyDataSetChanged()
        // Clearing the input also fires the text callback, which disables the send button again.
        this.requireView().findViewById<AppCompatEditText>(ViewIds.edtMessages)!!.setText(null as CharSequence?)
    }

    /**
     * Same flow as toggleVoice, but the template icon shows a keyboard while the popup is open.
     */
    private fun toggleTemplate() {
        if (popupWindow.isShowing() == false) {
            if (popupWindow.isKeyboardOpen()) {
                popupWindow.showAtBottom()
            } else {
                popupWindow.requestShow()
                showKeyboardFor(this.requireView()
                    .findViewById<View>(ViewIds.edtMessages)!!)
            }

            this.requireView().findViewById<ImageView>(ViewIds.imvTemplate)!!.setImageResource(R.drawable.ic_keyboard)
        } else {
            popupWindow.dismiss()
            this.requireView().findViewById<ImageView>(ViewIds.imvTemplate)!!.setImageResource(
                R.drawable.ic_chat_template
            )
        }
    }

    /**
     * Passes an existing message to the presenter without adding it to the adapter or clearing the
     * input; booking must already be loaded.
     */
    fun sendMessage(model: ChatMessage) {
        this.getPresenter()!!.sendMessage(model, booking!!)
    }

    /**
     * Recording is stopped first so that the file is complete before upload. The extension taken
     * from the path by MimeTypeMap is passed as the type, e.g. "m4a" for a path ending in ".m4a".
     */
    private fun sendVoice() {
        this.stopRecording()
        if (photoFile?.exists() == false) {
            return
        }

        val type = MimeTypeMap.getFileExtensionFromUrl(
            photoFile!!.getAbsolutePath()
        )
        this.getPresenter()!!.uploadAudioFile(
            photoFile,
            bookId,
            type
        )
    }

    // source 3 takes a photo with the camera, 5 picks one from the gallery
    private fun launchImageSource(source: Int) {
        // Both permissions are checked whatever the source is.
        this.permissionList = ArrayList()
        val cameraContext = this.requireContext()
        if (DeviceUtils.lacksPermission(cameraContext, "android.permission.CAMERA")) {
            permissionList!!.add("android.permission.CAMERA")
        }

        val storageContext = this.requireContext()
        if (DeviceUtils.lacksPermission(storageContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            permissionList!!.add("android.permission.WRITE_EXTERNAL_STORAGE")
        }

        // If any permission is missing, the source is remembered and request 103 is made;
        // onRequestPermissionsResult calls this method again with the same source once all are
        // granted.
        if (!permissionList!!.isEmpty()) {
            this.requestPermissions(permissionList!!.toTypedArray(), 103)
            pendingRequestCode = source
            return
        }

        var intent = Intent()
        if (source == 3) {
            try {
                val context = requireContext()
                // If creating the uri throws, photoUri keeps whatever value it had before, and the
                // intent is still launched.
                photoUri = CropActivity.createPhotoUri(context)
            } catch (e: Throwable) {
            }
            intent.setFlags(2)
            intent.setAction("android.media.action.IMAGE_CAPTURE")
            // The "output" extra tells the camera app where to write, which is why request 3 reads
            // photoUri and not the result data.
            intent.putExtra("output", photoUri)
        } else if (source == 5) {
            intent.setType("image/*")
            intent.setAction("android.intent.action.PICK")
            intent.setFlags(2)
            // Wrapping the intent in a chooser still returns the result under request code 5.
            intent = Intent.createChooser(intent, "Select Picture")
        }

        this.startActivityForResult(intent, source)
    }

    /**
     * Always returns false. When the activity was not started for a result, it first opens the
     * booking detail screen with bookId, so the user lands there.
     */
    override fun allowsBackNavigation(): Boolean {
        val activity = this.getActivity()
        if (activity == null) {
            return false
        }

        if (activity.getCallingActivity() == null) {
            val intent = Intent(activity, MyBookDetailActivity::class.java)
            intent.putExtra("bookId", bookId)
            this.startActivity(intent)
        }

        return false
    }

    private fun startRecording() {
        // When RECORD_AUDIO is missing, request 104 is made instead, and a grant calls this method
        // again with the same photoFile.
        this.permissionList = ArrayList()
        val context = this.requireContext()
        if (DeviceUtils.lacksPermission(context, "android.permission.RECORD_AUDIO")) {
            permissionList!!.add("android.permission.RECORD_AUDIO")
        }

        if (!permissionList!!.isEmpty()) {
            this.requestPermissions(permissionList!!.toTypedArray(), 104)
        } else {
            val mediaRecorder = MediaRecorder()
            mediaRecorder.setAudioSource(1)
            mediaRecorder.setOutputFormat(2)
            mediaRecorder.setAudioEncoder(3)
            // The recorder writes through the file descriptor of photoFile opened in "rw" mode, so
            // photoFile must be set before this call.
            mediaRecorder.setOutputFile(RandomAccessFile(photoFile, "rw").getFD())

            try {
                mediaRecorder.prepare()
                mediaRecorder.start()
            } catch (e: Throwable) {
                mediaRecorder.release()
                photoFile = null
                popupWindowRecord.resetRecordingUi()
                return
            }
            // The recorder is stored only once prepare() and start() succeeded; a failed one is
            // released above and its file dropped.
            recorder = mediaRecorder
        }
    }

    /**
     * stop sits in its own try with release in finally, so the recorder is released even when stop
     * throws, for example when stopped right after starting. The outer catch swallows that error.
     * The field is always cleared, so repeated calls only clear it.
     */
    private fun stopRecording() {
        try {
            if (recorder != null) {
                try {
                    recorder!!.stop()
                } finally {
                    recorder!!.release()
                }
            }
        } catch (e: Exception) {
        }
        recorder = null
    }

    /**
     * Otto subscriber: an update for this booking with updateStatus -1 finishes the activity.
     */
    @Subscribe
    fun onBookUpdated(event: BookStatusEvent) {
        if (bookId == event.book.bookId) {
            if (event.book.updateStatus == -1) {
                val activity = this.getActivity()
                activity?.finish()
            }
        }
    }

    /**
     * Only messages for the loaded booking count. The sender's own messages update the status of
     * the matching entry already in the list and are ignored when none matches; others are
     * appended. It is also called from the presenter's message observer.
     */
    @Subscribe
    fun onMessageReceived(message: ChatMessage) {
        if (booking?.bookId == message.bookId) {
            if (message.isSender()) {
                if (adapter.getPosition(message) != -1) {
                    val item = adapter.getItem(adapter.getPosition(message))!!
                    item.setStatus(message.status)
                }
            } else {
                adapter.add(message)
            }

            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns early unless resultCode is -1. Flow: 3 crops photoUri and 5 crops the picked uri;
     * both return as 4, which uploads the path from the "file" extra, but only when a "data" extra
     * is present.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != -1) {
            return
        }

        // 3: camera photo, 4: cropped image, 5: gallery pick
        if (requestCode != 3) {
            if (requestCode == 4) {
                if (data != null) {
                    if (data.hasExtra("data")) {
                        val file = data.getStringExtra("file")!!
                        this.getPresenter()!!.uploadFile(File(file), bookId)
                    }
                }
            } else if (requestCode == 5) {
                if (data != null) {
                    if (data.getData() != null) {
                        val uri = data.getData()!!
                        this.startCrop(uri)
                    }
                }
            }
        } else if (photoUri != null) {
            this.startCrop(photoUri!!)
        }
    }

    /**
     * 103 answers the image permissions and 104 answers audio; both check the grants against the
     * permissionList built for that request.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != 103) {
            if (requestCode == 104) {
                if (DeviceUtils.areAllPermissionsGranted(
                        permissions,
                        grantResults,
                        permissionList!!.toTypedArray()
                    )
                ) {
                    this.startRecording()
                } else {
                    val activity = this.getActivity()
                    if (activity != null) {
                        activity.showLongToastFromResource(
                            R.string.not_allowed_to_record,
                            false
                        )
                    }
                }
            }
        } else if (DeviceUtils.areAllPermissionsGranted(
                permissions,
                grantResults,
                permissionList!!.toTypedArray()
            )
        ) {
            // The pending source is reset before relaunching, so a second grant cannot replay it.
            val source = pendingRequestCode
            pendingRequestCode = -1
            this.launchImageSource(source)
        } else {
            val activity = this.getActivity()
            if (activity != null) {
                activity.showLongToastFromResource(
                    R.string.not_allowed_to_access_library,
                    false
                )
            }
        }
    }

    /**
     * bookId is saved so that onViewCreated can restore it after the fragment is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("bookId", bookId)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // The list (made only for a known booking) holds a player per voice message played.
        if (::adapter.isInitialized) adapter.releasePlayers()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.setHasOptionsMenu(true)
        // The tooltip points at the camera icon and is only shown from the keyboard listener in
        // initTemplatePopup.
        val builder = Tooltip.Builder(this.requireContext())
        builder.anchorView(
            this.requireView().findViewById(ViewIds.imvCamera)
        )
        builder.text(this.getString(R.string.tooltip_send_photo))
        builder.contentView(R.layout.tooltip)
        builder.gravity(48)
        builder.backgroundColor(Color.parseColor("#5891D8"))
        builder.dismissOnOutsideTouch(true)
        builder.margin(0f)
        builder.showArrow(true)
        tooltip = builder.build()
        // Restored before the booking lookup and the observers below, which all read bookId.
        if (savedInstanceState != null) {
            bookId = savedInstanceState.getString("bookId")!!
        }

        // These observers are registered before initMessageList calls loadMessage, so its answer
        // is not missed.
        this.getPresenter()!!.message.observe(
            this.getViewLifecycleOwner(),
            Observer { message ->
                if (message != null) {
                    this.onMessageReceived(message)
                }
            })
        // Each signal appends the book's stored messages with addAll; the existing list is not
        // replaced.
        this.getPresenter()!!.messages.observe(
            this.getViewLifecycleOwner(),
            // messages.call() signals with no value: the list is read from the local store
            Observer<List<ChatMessage>?> { _ ->
                val chatMessages = this.getPresenter()!!.getMessagesByBook(
                    bookId
                )
                if (chatMessages != null && chatMessages.size > 0) {
                    adapter.addAll(chatMessages)
                }

                adapter.notifyDataSetChanged()
            })
        this.getPresenter()!!.imageUrls.observe(
            this.getViewLifecycleOwner(),
            Observer<List<String>> { imageUrls ->
                if (imageUrls != null && !imageUrls.isEmpty()) {
                    this.sendText(imageUrls[0])
                }
            })
        // photoFile is cleared before sending, so the next recording starts from a fresh file.
        this.getPresenter()!!.audioUrls.observe(
            this.getViewLifecycleOwner(),
            Observer<List<String>> { audioUrls ->
                photoFile = null
                if (audioUrls != null && !audioUrls.isEmpty()) {
                    this.sendText(audioUrls[0])
                }
            })
        booking = this.getPresenter()!!.getBook(this.bookId)
        if (booking != null) {
            this.setTitle(booking!!.getDriverFirstOrFullName() ?: "")
            val vehicleModeAndMake = booking!!.getVehicleModeAndMake()
            // With no vehicle text the subtitle is the plate alone; otherwise it is "vehicle •
            // plate", e.g. "Camry • ABC123".
            val title: String? =
                if (vehicleModeAndMake == null || vehicleModeAndMake.length == 0) {
                    booking!!.getPlateNumber()
                } else {
                    val vehicle = booking!!.getVehicleModeAndMake()
                    val plate = booking!!.getPlateNumber()
                    String.format("$vehicle • $plate")
                }

            this.setSubTitle(title.toString())
            this.initTemplatePopup()
            this.initVoicePopup()
            this.initMessageList()
            // Send starts disabled; the text callback enables it, with the enabled icon, only
            // while the input holds at least one character.
            this.requireView().findViewById<ImageView>(ViewIds.imvSend)!!.setEnabled(false)
            val edtMessage = this.requireView().findViewById<AppCompatEditText>(ViewIds.edtMessages)!!
            edtMessage.addTextChangedCallback {
                val text =
                    this.requireView().findViewById<AppCompatEditText>(ViewIds.edtMessages)!!.getText()!!
                if (text.length > 0) {
                    this.requireView().findViewById<ImageView>(ViewIds.imvSend)!!.setEnabled(true)
                    this.requireView().findViewById<ImageView>(ViewIds.imvSend)!!.setImageResource(R.drawable.ic_chat_sent_enable)
                } else {
                    this.requireView().findViewById<ImageView>(ViewIds.imvSend)!!.setEnabled(false)
                    this.requireView().findViewById<ImageView>(ViewIds.imvSend)!!.setImageResource(R.drawable.ic_chat_sent_disable)
                }
            }
            // When the input gains focus, both popups are closed, any recording is stopped and
            // both icons are reset; the isAdded check skips this after the fragment is detached.
            this.requireView().findViewById<AppCompatEditText>(ViewIds.edtMessages)!!.setOnFocusChangeListener(
                View.OnFocusChangeListener { _, hasFocus ->
                    if (!this.isAdded()) {
                        return@OnFocusChangeListener
                    } else {
                        if (hasFocus) {
                            if (popupWindowRecord.isShowing()) {
                                popupWindowRecord.dismiss()
                            }

                            this.stopRecording()
                            this.requireView().findViewById<ImageView>(ViewIds.imvTemplate)!!
                                .setImageResource(R.drawable.ic_chat_template)
                            this.requireView().findViewById<ImageView>(ViewIds.imv_voice)!!
                                .setImageResource(R.drawable.ic_action_record_unavailable)
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss()
                            }
                        }
                    }
                }
            )
            this.requireView().findViewById<View>(ViewIds.imvCamera)!!.setClickTrackingListener {
                this.dismissVoicePopup()
                this.showAvatarDialog()
            }
            this.requireView().findViewById<View>(ViewIds.imvSend)!!.setClickTrackingListener {
                this.sendText(
                    this.requireView().findViewById<AppCompatEditText>(ViewIds.edtMessages)!!.getText()
                        .toString()
                )
            }
            // Focus is then moved to focusView, off the input, so tapping the input again counts
            // as a focus gain and the listener closes the popup.
            this.requireView().findViewById<View>(ViewIds.imvTemplate)!!.setClickTrackingListener {
                this.dismissVoicePopup()
                this.toggleTemplate()
                this.requireView().findViewById<View>(ViewIds.focusView)!!
                    .requestFocus()
            }
            this.requireView().findViewById<View>(ViewIds.imv_voice)!!.setClickTrackingListener {
                this.dismissVoicePopup()
                this.toggleVoice()
                this.requireView().findViewById<View>(ViewIds.focusView)!!
                    .requestFocus()
            }
            // The keyboard opens for the input as soon as the screen is set up.
            showKeyboardFor(this.requireView().findViewById<View>(ViewIds.edtMessages)!!)
        } else {
            val activity = this.requireActivity()
            activity.finish()
        }
    }

    companion object
}
