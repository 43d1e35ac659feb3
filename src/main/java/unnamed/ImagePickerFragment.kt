/*
 * Builds a form of rows from the menu of the nearby delivery vehicle, lets the user attach images
 * from the camera or gallery, and saves the row values into the location's package info.
 * onViewCreated observes the menu and upload results, populateCategories turns each available item
 * into a row, and handleItemAction reacts to row events. A click on an upload row runs the chain
 * showAvatarDialog, pickImage, a permission request if needed, onActivityResult, and cropImage,
 * then ends with the cropped File appended to imageItem. saveSelection uploads any pending Files
 * first, and the upload observer adds the returned URLs and calls saveSelection again.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.ralvalix.pegasus.util.CropActivity
import com.mivitra.ashevilletaxi.R
import java.io.File
import kotlin.Pair
import java.io.IOException
import javax.inject.Inject

class ImagePickerFragment @Inject constructor() : BaseFragment<DeliveryViewModel>() {
    /**
     * Supplies each row's starting values in bind and receives the collected row maps in
     * saveSelection, which needs it non-null by the time saveAddress runs.
     */
    var packageInfo: DeliveryViewModel.ChangeLocation? = null

    /**
     * Rows currently shown, in creation order; rebuilt on each menu emission and read for validity
     * and for saving.
     */
    private val itemViews = ArrayList<FieldRow>()
    /**
     * Set just before the camera launches, so the code 3 result can crop the same file the camera
     * wrote.
     */
    private var cameraUri: Uri? = null
    /**
     * The upload row last clicked; cropped files and uploaded URLs are added to it.
     */
    private var imageItem: UploadImageItem? = null
    /**
     * Permissions missing at the last pickImage call, plus the pick code to resume once they are
     * granted; -1 means nothing is pending.
     */
    private var pendingPermissions: ArrayList<String>? = null
    private var pendingRequestCode: Int = -1

    override fun getLayoutId() = R.layout.package_info_frag

    @SuppressLint("InflateParams")
    private fun showAvatarDialog() {
        val rootView = layoutInflater.inflate(R.layout.profile_avatar_dialog, null)
        val context = requireContext()
        val dialog = context.createBottomSheetDialog()
        val btnTakePicture = rootView.findViewById<Button>(R.id.btnTakePhoto)!!
        val btnLibrary = rootView.findViewById<Button>(R.id.btnLibrary)!!
        val btnCancel = rootView.findViewById<Button>(R.id.btnCancel)!!
        btnTakePicture.setClickTrackingListener {
            dialog.cancel()
            pickImage(3)
        }
        btnLibrary.setClickTrackingListener {
            dialog.cancel()
            pickImage(5)
        }
        btnCancel.setClickTrackingListener {
            dialog.cancel()
        }
        dialog.setContentView(rootView)
        dialog.show()
    }

    private fun updateReviewButton() {
        val btnReview = view?.findViewById<Button>(R.id.btn_review)!!
        // With no rows, any() is false, so the button is enabled.
        val isInvalid = itemViews.any { !it.isValid }
        btnReview!!.isEnabled = !isInvalid
    }

    private fun cropImage(uri: Uri) {
        try {
            // Request code 4 brings the cropped image back to onActivityResult; a failure to start
            // is only logged.
            startActivityForResult(CropActivity.getCropIntent(requireActivity(), uri, true), 4)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel!!.getMenuLiveData().observe(viewLifecycleOwner) { categories ->
            populateCategories(categories)
        }

        viewModel!!.uploadResultLiveData.observe(viewLifecycleOwner) { result ->
            result ?: return@observe
            // A first value of true is treated as a failed upload: a toast is shown and nothing is
            // saved.
            when (result.first) {
                true -> {
                    activity?.showLongToastFromResource(R.string.error_update_image_instruction, false)
                }

                else -> {
                    // A null list counts as empty; each relative path gets imageBaseUrl in front,
                    // so "a.jpg" becomes imageBaseUrl followed by "a.jpg".
                    val remoteUrls = result.second.orEmpty()

                    imageItem?.addStrings(
                        ArrayList(remoteUrls.map { viewModel!!.imageBaseUrl + it })
                    )
                    saveSelection()
                }
            }
        }

        // The menu is fetched only when a service type is set and the fleet config has a delivery
        // vehicle of that type; a null menuId is sent as "".
        val vehicleTypeId = viewModel!!.serviceType
        val vehicle = if (vehicleTypeId != null) {
            viewModel!!.tripViewModel.fleetConfig.value
                ?.getVehicleNearByType(vehicleTypeId, FleetConfig.ServiceType.DELIVERY)
        } else {
            null
        }
        vehicle?.let {
            viewModel!!.getMenu(it.menuId ?: "")
        }
    }

    private fun populateCategories(
        categoryItems: Menu2?,
    ) {
        categoryItems ?: return
        // Clearing first keeps a repeated menu emission from duplicating the rows.
        view?.findViewById<LinearLayout>(R.id.dynamic_view)!!.removeAllViews()

        itemViews.clear()
        categoryItems.categories?.forEach { category ->
            category.items?.forEach { item ->
                if (item.available != true)
                    // Skips only this item, including when available is null.
                    return@forEach

                val qupView = RowFactory.createRow(item, requireContext()).apply {
                    bind(packageInfo?.packageInfo, item)
                    // Row events go to handleItemAction together with the row that raised them.
                    setListener { handleItemAction(it, item, this) }
                }

                val viewObject = qupView.view

                itemViews.add(qupView)

                view?.findViewById<LinearLayout>(R.id.dynamic_view)!!.addView(viewObject)
            }
        }

        view?.findViewById<View>(R.id.btn_review)!!.setClickTrackingListener {
            saveSelection()
        }

        updateReviewButton()
    }

    /**
     * Returns false only for BACK, after forwarding the back press; all other actions return true.
     */
    private fun handleItemAction(action: Pair<ActionType, Any?>, item: FieldItem, row: FieldRow): Any {
        if (action.first == ActionType.BACK) {
            activity?.onBackPressed()
            return false
        }

        // Remembers the clicked row (null if it is not an UploadImageItem), then falls through to
        // the field-key handling below.
        if (item.componentType == "upload-images-row" &&
            (action.first == ActionType.CLICK)
        ) {
            imageItem = row as? UploadImageItem
            showAvatarDialog()
        }

        // Other field keys only refresh the review button.
        when (item.rules?.fieldKey) {
            "cashOnPickup" -> {
                viewModel!!.setCashOnPickUp(item.isSelected)
            }

            "cashOnDelivery" -> {
                // Location type 2 uses the first slot, every other type the second
                val index = if (packageInfo?.typeLocation == 2) 0 else 1

                viewModel!!.cashFlags[index] = item.isSelected
            }
        }

        updateReviewButton()
        return true
    }

    private fun saveSelection() {
        val options = ArrayList<HashMap<String, Any>>()

        val output = imageItem?.toMap()?.get("fieldValue") as? ArrayList<*>

        // Any File in the list means an image not yet uploaded: upload it and stop here, since
        // saving resumes from uploadResultLiveData. If imageItem is null, output is null and
        // saving goes ahead.
        if (output?.any { it is File } == true) {
            viewModel!!.uploadFile(output as ArrayList<Any>)
            return
        }

        itemViews.forEach {
            options.add(it.toMap())
        }

        // Replaces the stored list with one map per row, in display order.
        packageInfo?.packageInfo = options

        viewModel!!.saveAddress(packageInfo!!, 0)
    }

    // Request codes: 3 takes a photo with the camera, 5 picks one from the gallery
    private fun pickImage(code: Int) {
        // A fresh list each call, so the permission callback checks only what this call asked for.
        pendingPermissions = ArrayList()

        if (DeviceUtils.lacksPermission(requireContext(), Manifest.permission.CAMERA)) pendingPermissions?.add(
            Manifest.permission.CAMERA
        )
        if (DeviceUtils.lacksPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pendingPermissions?.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // Only the missing permissions are requested under code 103; the pick code is kept so it
        // can be retried after the grant.
        if (pendingPermissions?.isNotEmpty() == true) {
            requestPermissions(pendingPermissions?.toTypedArray()!!, 103)
            pendingRequestCode = code
            return
        }

        var intent = Intent()

        when (code) {
            3 -> {
                // If creation throws, cameraUri keeps whatever value it held before.
                runCatching {
                    cameraUri = CropActivity.createPhotoUri(requireContext())
                }
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.action = MediaStore.ACTION_IMAGE_CAPTURE
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
            }

            5 -> {
                intent.type = "image/*"
                intent.action = Intent.ACTION_PICK
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // The chooser wraps the pick intent, and its result still arrives under code 5.
                intent = Intent.createChooser(intent, "Select Picture")
            }
        }

        startActivityForResult(intent, code)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            // Request codes: 3 camera, 4 crop, 5 gallery
            when (requestCode) {
                4 -> {
                    // A crop result needs a "data" Uri and a "file" path. The bitmap is loaded
                    // only to check that the image can be read; the File built from the "file"
                    // path is what gets appended.
                    if (data == null || !data.hasExtra("data")) return
                    val uri = data.getParcelableExtra<Uri>("data")!!
                    val fileCrop = data.getStringExtra("file")!!
                    var bm: Bitmap? = null
                    try {
                        bm = MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, uri)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    if (bm == null) return
                    imageItem?.appendItem(File(fileCrop))
                }
                3 -> {
                    // The camera returns no Uri here; the photo is in the cameraUri set before
                    // launch.
                    cameraUri?.let {
                        cropImage(it)
                    } ?: run { activity?.showLongToastFromResource(R.string.error_update_image_instruction, false) }
                }
                5 -> {
                    data?.data?.let {
                        cropImage(it)
                    } ?: run { activity?.showLongToastFromResource(R.string.error_update_image_instruction, false) }
                }
                else -> {
                    activity?.showLongToastFromResource(R.string.error_update_image_instruction, false)
                }
            }

        } else if (resultCode != RESULT_CANCELED) {
            activity?.showLongToastFromResource(R.string.error_update_image_instruction, false)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 103) {
            // Resumes only if every permission requested by the last pickImage call was granted.
            // The code is reset to -1 before pickImage runs again, and pickImage checks the
            // permissions once more.
            if (DeviceUtils.areAllPermissionsGranted(
                    permissions, grantResults, pendingPermissions!!.toTypedArray()
                )
            ) {
                val tmpCode = pendingRequestCode
                pendingRequestCode = -1
                pickImage(tmpCode)
            } else {
                activity?.showLongToastFromResource(R.string.not_allowed_to_access_library, false)
            }
        } else {
            // Other request codes go to the base implementation.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object
}
