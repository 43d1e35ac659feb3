/*
 * Lets the user build a note from text instructions and up to three images, view one image
 * full-screen with pinch zoom and drag, delete images and save. Adding an image runs through a
 * bottom sheet, a permission check, the camera or gallery, and a crop screen. The crop result
 * appends a file to imageFiles and a bitmap to imageItems, and refreshImageList redraws the strip.
 * imageItems holds the note's existing images first and new bitmaps after them, and deletion
 * depends on that order. On save, new files are uploaded through the view model and its
 * imageResults observer posts the finished NoteData and closes the activity; without new files the
 * data is posted directly.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.ralvalix.pegasus.util.CropActivity
import com.mivitra.ashevilletaxi.R
import kotlinx.android.synthetic.main.note_frag.*
import java.io.File
import java.io.IOException
import javax.inject.Inject

class NoteFragment @Inject constructor() :  BaseFragment<NoteViewModel>() {
    companion object {
        /**
         * Request codes for the camera, the gallery and the crop screen; a code is kept in
         * pendingRequestCode while permissions are asked. MAX_ITEM caps imageItems at three.
         */
        private const val PICK_AVATAR = 3
        private const val PICK_AVATAR_LIBRARY = 5
        private const val TAKE_LIMO_IMAGE = 4
        private const val MAX_ITEM = 3
        private const val REQUEST_PERMISSIONS = 103
    }

    /**
     * May be injected as null; onViewCreated then replaces it with an empty NoteData. A non-empty
     * image field opens the fragment straight into single-image detail mode.
     */
    @Inject
    @JvmField
    var note: NoteData? = null
    /**
     * Checked only by prefix: a value starting with "view" makes the screen read-only, and one
     * starting with "edit" lets save and delete appear.
     */
    @Inject
    @JvmField
    var mode: String = "edit"

    /**
     * Rebuilt on each launchImagePicker call. onRequestPermissionsResult dereferences it with !!,
     * so a permission request must have come from that method.
     */
    private var pendingPermissions : ArrayList<String>? = null
    /**
     * Output location handed to the camera; the PICK_AVATAR result reads it back to start
     * cropping.
     */
    private var cameraUri: Uri? = null
    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null
    private var saveItem: MenuItem? = null
    private var deleteItem: MenuItem? = null
    /**
     * Position in imageItems of the image shown in detail view; the delete action works on this
     * index.
     */
    private var selectedIndex : Int? = null
    /**
     * Cropped files not uploaded yet, kept in step with the tail of imageItems.
     */
    private var imageFiles = ArrayList<File>(3)
    /**
     * Entries are Bitmaps for newly cropped images or values from note.images; loadImageInto only
     * draws Bitmap and String entries.
     */
    private var imageItems : ArrayList<Any> = ArrayList(3)
    private var imageShown = false
    /**
     * -1 means no picker launch is waiting on a permission answer.
     */
    private var pendingRequestCode = -1
    /**
     * Running zoom factor of the detail image, kept between 0.1 and 10 by ScaleListener.
     */
    private var imageScale = 1f
    
    override val layoutId: Int
        get() = R.layout.note_frag

    /**
     * Returns true when it consumed the back press. In single-image mode it returns false so the
     * host handles it; from the detail view it goes back to the list.
     */
    override fun onBackPressed(): Boolean {
        when {
            imageShown -> return false
            llImageDetail.isShown -> {
                UiHelpersKt.showView(llImages)
                showListMode()
            }
            else -> return super.onBackPressed()
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == Activity.RESULT_OK -> {
                when (requestCode) {
                    // return from camera
                    PICK_AVATAR -> {
                        // cropImage returns Unit, so the elvis branch runs only when cameraUri is
                        // null; the lambda after ?: is built and then invoked to show the error.
                        cameraUri?.run {
                            cropImage(this)
                        } ?: {
                            activity?.run {
                                showLongToastFromResource(R.string.error_update_image_instruction, false)
                            }
                        }.invoke()
                    }
                    // return from media library
                    PICK_AVATAR_LIBRARY -> {
                        data?.data?.run {
                            // back from Gallery
                            cropImage(this)
                        } ?: {
                            activity?.run {
                                showLongToastFromResource(R.string.error_update_image_instruction, false)
                            }
                        }.invoke()
                    }
                    // return from resize
                    TAKE_LIMO_IMAGE -> {
                        // the cropped image comes back with its uri and file path
                        if (data != null && data.hasExtra("data")) {
                            // The crop result must carry both the uri and the "file" extra; a
                            // missing one throws here.
                            val imageUri = data.getParcelableExtra<Uri>("data")!!
                            val filePath = data.getStringExtra("file")!!
                            var thumbnail: Bitmap? = null
                            try {
                                // On IOException the thumbnail stays null and the block below adds
                                // nothing, so the image is dropped without a message.
                                thumbnail = MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, imageUri)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                            // keep the file for upload and the bitmap for the preview
                            if(thumbnail != null) {
                                // Both lists grow together, so a new image's index in imageFiles
                                // equals its index in imageItems minus the count of existing note
                                // images.
                                imageFiles.add(File(filePath))
                                imageItems.add( thumbnail)
                                refreshImageList()
                            }
                        }
                    }
                    else -> {
                        activity?.run {
                            showLongToastFromResource(R.string.error_update_image_instruction, false)
                        }
                    }
                }
            }
            // A cancelled pick ends silently; any other non-OK code shows the error toast.
            resultCode != Activity.RESULT_CANCELED -> {
                activity?.run {
                    showLongToastFromResource(R.string.error_update_image_instruction, false)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.action_save_delete, menu)
        menu.let {
            saveItem = it.findItem(R.id.actionSave)
            deleteItem = it.findItem(R.id.actionDelete)
            // Delete starts hidden; only showImageDetail turns it on.
            deleteItem?.run {
                isVisible = false
            }
        }

        // The read-only switch runs here, when the menu is created. It copies the text that
        // onViewCreated put into edtInstructions to tvInstructions and hides tvInstruction, so no
        // more images can be added.
        if (mode.startsWith("view")) {
            edtInstructions.run {
                isEnabled = false
                isFocusable = false
            }
            tvInstructions.run {
                text = edtInstructions.text.toString()
            }
            UiHelpersKt.showView(ns_instruction)
            UiHelpersKt.hideView(tvInstruction)
            UiHelpersKt.hideView(edtInstructions)
            saveItem?.run {
                isVisible = false
            }
            deleteItem?.run {
                isVisible = false
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionSave -> {
                when {
                    imageFiles.isNotEmpty() -> {
                        // The result comes back through the imageResults observer, which merges
                        // the uploaded images into the note before posting.
                        viewModel!!.saveImages(imageFiles)
                    }
                    else -> {
                        // Without new files the note's current images and text are posted at once
                        // and the activity closes.
                        eventBus.post(NoteData(note?.images, edtInstructions.text.toString()))
                        activity?.finish()
                    }
                }
            }
            R.id.actionDelete -> {
                confirmDeleteImage()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_PERMISSIONS -> {
                // Succeeds only when every permission in pendingPermissions was granted; the
                // stored request code is then replayed.
                if (DeviceUtils.areAllPermissionsGranted(arrayOf(*permissions), grantResults, pendingPermissions!!.toTypedArray())) {
                    val code = pendingRequestCode
                    // Cleared before the relaunch, because launchImagePicker stores the code again
                    // if a permission is still missing.
                    pendingRequestCode = -1
                    this.launchImagePicker(code)
                } else {
                    activity?.run {
                        showLongToastFromResource(R.string.not_allowed_to_access_library, false)
                    }
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        if(note == null) {
            note = NoteData()
        }

        // The pair's first value is an error flag and its second holds the uploaded images. Those
        // images are merged into the note even when the flag is set. Example: note.images has 1
        // entry and 2 come back, giving 3.
        viewModel!!.imageResults.observe(viewLifecycleOwner, Observer {
            it?.run {
                val images = note?.images ?: arrayListOf()
                images.addAll(it.second)
                // Needed when note.images was null, because the fallback list is a new one not yet
                // attached to the note.
                note?.images = images
                when {
                    it.first -> {
                        activity?.run {
                            showLongToastFromResource(R.string.error_update_image_instruction, false)
                        }
                    }
                    else -> {
                        eventBus.post(NoteData(note?.images, edtInstructions.text.toString()))
                        activity?.finish()
                    }
                }
            }
        })

        initGestureDetectors()

        tvInstruction.setClickTrackingListener({
            // With 3 items already present the sheet is not shown and a warning toast appears
            // instead.
            when(imageItems.size < MAX_ITEM)  {
                true -> {
                    showAvatarDialog()
                }
                else -> {
                    activity?.run {
                        showLongToast(getString(R.string.maximum_image_warning), false)
                    }
                }
            }
        })

        note?.let {
            when {
                it.image.isNullOrEmpty().not() -> {
                    // show details of image
                    imageShown = true
                    // A single image opens at index 0; imageShown makes back leave the screen
                    // instead of returning to the list.
                    showImageDetail(it.image!!, 0)
                }
                else -> {
                    it.images?.let { images ->
                        if(images.isNotEmpty()) {
                            imageItems.addAll(images)
                            refreshImageList()
                        }
                    }

                    if(it.content.isNullOrEmpty().not()) {
                        edtInstructions.setText(note?.content)
                        // Places the cursor after the restored text.
                        edtInstructions.setSelection(edtInstructions.text.length)
                    }
                }
            }
        }
    }

    private fun cropImage(source: Uri) {
        try {
            // The crop screen returns its result under TAKE_LIMO_IMAGE; if starting it throws, the
            // error is only printed and nothing else happens.
            val callIntent = CropActivity.getCropIntent(requireActivity(), source, true)
            startActivityForResult(callIntent, TAKE_LIMO_IMAGE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun confirmDeleteImage() {
        activity?.let {
            it.showDualActionSnackbar(getString(R.string.confirm_delete_photo), listenerTop = {
                selectedIndex?.let { index ->
                    val existingCount = note?.images?.size ?: 0
                    try {
                        imageItems.removeAt(index)
                    } catch (ignored: Throwable) { }
                    if (index >= existingCount) {
                        try {
                            imageFiles.removeAt(index - existingCount)
                        } catch (ignored: Throwable) { }
                    } else {
                        try {
                            note?.images?.removeAt(index)
                        } catch (ignored: Throwable) { }
                    }
                }
                selectedIndex = null
                showListMode()
            })
        }
    }

    private fun initGestureDetectors() {
        scaleDetector = ScaleGestureDetector(requireActivity(), ScaleListener())
        gestureDetector = GestureDetector(activity, object: GestureDetector.SimpleOnGestureListener() {
            var startX: Float = 0.toFloat()
            var startY: Float = 0.toFloat()

            override fun onDown(e: MotionEvent): Boolean {
                // Stores the finger's offset from the image's current translation so the image
                // does not jump. Example: translationX 50 and rawX 300 give startX 250; moving the
                // finger to 320 sets translationX to 70.
                startX = e.rawX - imvImageDetail.translationX
                startY = e.rawY - imvImageDetail.translationY
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // move the image keeping the offset taken on touch down
                val contentX = e2.rawX  - startX
                val contentY = e2.rawY  - startY

                imvImageDetail.translationX = contentX
                imvImageDetail.translationY = contentY
                imvImageDetail.invalidate()

                return true
            }
        })
    }

    private fun loadImageInto(item: Any?, imageView: ImageView?, progressBar: View?) {
        // Any other entry type leaves the view empty. For Strings the progress bar is hidden only
        // when Glide delivers a bitmap.
        hideProgress()
        when {
            (item as? Bitmap) != null -> {
                imageView?.setImageBitmap(item)
                progressBar?.run {
                    UiHelpersKt.hideView(this)
                }
            }
            (item as? String) != null -> {
                // relative paths are resolved against the base url
                val baseUrl = viewModel!!.baseUrl
                // Example: "/img/a.jpg" becomes baseUrl + "/img/a.jpg", while a value starting
                // with "http" is used as it is.
                val path = if(item.startsWith("http")) item else baseUrl + item
                Glide.with(context).load(path).asBitmap().into(object: SimpleTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        imageView?.setImageBitmap(resource)
                        progressBar?.run {
                            UiHelpersKt.hideView(this)
                        }
                    }
                })
            }
        }
    }

    /**
     * Swaps the form and strip for the detail view and clears the title. Save is hidden, and
     * delete shows only in edit mode. The index is kept for confirmDeleteImage.
     */
    private fun showImageDetail(item: Any?, index: Int) {
        UiHelpersKt.hideView(cst_note)
        UiHelpersKt.hideView(llImages)
        UiHelpersKt.showView(llImageDetail)
        setToolbarTitle("")
        saveItem?.run {
            isVisible = false
        }
        deleteItem?.run {
            isVisible = mode.startsWith("edit")
        }
        selectedIndex = index

        loadImageInto(item, imvImageDetail, null)
    }
    
    @SuppressLint("InflateParams")
    private fun refreshImageList() {
        UiHelpersKt.showView(llImages)
        // Rebuilds the whole strip each call, so it always matches imageItems after adds and
        // deletes.
        llImages.removeAllViews()
        imageItems.withIndex().forEach { (index, item) ->
            val imageParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)

            // Each cell has weight 1, so up to three images share the row width equally.
            imageParam.setMarginEnd(20)

            val inflater: LayoutInflater = layoutInflater
            // Inflated with no parent, so its layout params are set explicitly on the next lines.
            val imageLayout = inflater.inflate(R.layout.note_image_item, null, false)
            imageLayout.layoutParams = imageParam

            val imageView = imageLayout.findViewById<View>(R.id.imvNote) as ImageView
            val progressBar = imageLayout.findViewById<View>(R.id.pbImage)

            loadImageInto(item, imageView, progressBar)

            llImages.addView(imageLayout)

            imageLayout.setClickTrackingListener({
                // index is captured per cell, so the detail view and delete act on the tapped
                // position.
                showImageDetail(item, index)
            })
        }
    }

    /**
     * Returns to the form, restores the title, shows save only in edit mode and rebuilds the strip
     * so deletions show.
     */
    private fun showListMode() {
        UiHelpersKt.showView(cst_note)
        UiHelpersKt.hideView(llImageDetail)
        val title = getString(R.string.items_to_get)
        setToolbarTitle(title)
        saveItem?.run {
            isVisible = mode.startsWith("edit")
        }
        deleteItem?.run {
            isVisible = false
        }
        refreshImageList()
    }
    
    @SuppressLint("InflateParams")
    private fun showAvatarDialog() {
        // Each button cancels the sheet first; the two pick buttons then start launchImagePicker
        // with their own request code.
        val sheetView = layoutInflater.inflate(R.layout.profile_avatar_dialog, null)
        val sheetDialog = requireContext().createBottomSheetDialog()

        val btnTakePhoto = sheetView.findViewById<Button>(R.id.btnTakePhoto)!!
        val btnLibrary = sheetView.findViewById<Button>(R.id.btnLibrary)!!
        val btnCancel = sheetView.findViewById<Button>(R.id.btnCancel)!!

        btnTakePhoto.setClickTrackingListener({
            sheetDialog.cancel()
            launchImagePicker(PICK_AVATAR)
        })

        btnLibrary.setClickTrackingListener({
            sheetDialog.cancel()
            launchImagePicker(PICK_AVATAR_LIBRARY)
        })

        btnCancel.setClickTrackingListener({
            sheetDialog.cancel()
        })

        sheetDialog.setContentView(sheetView)
        sheetDialog.show()
    }

    private fun launchImagePicker(code: Int) {
        var intent = Intent()

        // check permission
        pendingPermissions = arrayListOf()
        // Camera and storage permission are both required for the camera and the gallery paths.
        if(DeviceUtils.lacksPermission(this.requireContext(), Manifest.permission.CAMERA)) {
            pendingPermissions!!.add(Manifest.permission.CAMERA)
        }
        if(DeviceUtils.lacksPermission(this.requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pendingPermissions!!.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if(pendingPermissions!!.isNotEmpty()) {
            // The launch stops here and resumes from onRequestPermissionsResult with the stored
            // code.
            requestPermissions(pendingPermissions!!.toTypedArray(), REQUEST_PERMISSIONS)
            pendingRequestCode = code
            return
        }
        when (code) {
            PICK_AVATAR -> {
                try {
                    // If creating the uri throws, cameraUri keeps its previous value, which may be
                    // null; a null value makes the camera result show the error toast.
                    cameraUri = CropActivity.createPhotoUri(requireContext())
                } catch (ignored: Throwable) { }
                intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                intent.action = MediaStore.ACTION_IMAGE_CAPTURE
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
            }
            PICK_AVATAR_LIBRARY -> {
                intent.type = "image/*"
                intent.action = Intent.ACTION_PICK
                intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                // The chooser wraps the pick intent; its result still arrives under
                // PICK_AVATAR_LIBRARY because that code is passed to startActivityForResult.
                intent = Intent.createChooser(intent, "Select Picture")
            }
        }
        startActivityForResult(intent, code)
    }

    /**
     * Public entry for touch events on the detail image; both detectors get every event, so a
     * pinch and a drag can happen in the same gesture.
     */
    fun handleTouch(event: MotionEvent?) {
        if (event == null) return

        scaleDetector?.onTouchEvent(event)
        gestureDetector?.onTouchEvent(event)

    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            // The zoom builds up across gestures. Example: 8 × 1.5 gives 12, which the next line
            // clamps to 10.
            imageScale *= scaleGestureDetector.scaleFactor


            // Prevent the image from being scaled beyond certain limits.
            imageScale = Math.max(0.1f, Math.min(imageScale, 10.0f))

            // Use the ScaleGestureDetector to scale the image view.
            imvImageDetail?.scaleX = imageScale
            imvImageDetail?.scaleY = imageScale

            return true
        }
    }
}
