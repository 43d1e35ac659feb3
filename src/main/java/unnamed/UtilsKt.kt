/*
 * Extension and helper functions shared by the app's screens: dialog and toast shortcuts that
 * forward to UiHelpersKt, view visibility and click helpers, pixel conversions, Glide image
 * loading and bitmap scaling. buildDeepLinkIntent reads an app-scheme link and picks a target
 * activity and extras from its host and query, and turns any other link into a view intent. The
 * map marker builders draw an inflated layout or a drawable into a bitmap, pass it to
 * MarkerOptions2.Builder, add the result to a QUpMap and keep the returned handle on the options
 * object. The coroutine helpers run a suspend fetch and turn any thrown error into null or an
 * error callback.
 */
@file:JvmName("UtilsKt")

package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ralvalix.pegasus.data.source.PromoService
import com.ralvalix.pegasus.ui.emergency.EmergencyActivity
import com.ralvalix.pegasus.ui.events.EventsActivity
import com.ralvalix.pegasus.ui.feed_detail.FeedDetailActivity
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.ralvalix.pegasus.ui.home.tab_inbox.inbox_detail.InboxDetailActivity
import com.ralvalix.pegasus.ui.payment_method.CardActivity
import com.ralvalix.pegasus.ui.point.PointActivity
import com.ralvalix.pegasus.ui.pointhistory.PointHistoryActivity
import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity
import com.ralvalix.pegasus.ui.promo.PromoActivity
import com.ralvalix.pegasus.ui.refer.ReferActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.mapprovider.map.QUpMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale
import kotlin.math.round

/**
 * Resolves the string resource, then returns the AlertDialog built by
 * UiHelpersKt.showInformDialog; this variant always passes false for cancelable, unlike
 * showSnackbar, which exposes it as a parameter.
 */
fun FragmentActivity.showSnackbarFromResource(
    @StringRes message: Int,
    @StringRes messageTextResId: Int = 0,
    listener: () -> Unit = {},
): AlertDialog = UiHelpersKt.showInformDialog(this, getString(message), messageTextResId, 0, false, listener)

/**
 * The return type is nullable but the body just hands back whatever UiHelpersKt.showInformDialog
 * returns; the fourth argument is always 0 here as in the resource variant.
 */
fun FragmentActivity.showSnackbar(
    message: String,
    messageTextResId: Int = 0,
    isCancelable: Boolean = false,
    listener: () -> Unit = {},
): AlertDialog? {
    return UiHelpersKt.showInformDialog(this, message, messageTextResId, 0, isCancelable, listener)
}

/**
 * Two-button variant: forwards to UiHelpersKt.showConfirmDialog with listenerBottom and
 * listenerTop in that order, so swapping the lambdas swaps which button runs which action.
 */
fun FragmentActivity.showDualActionSnackbarFromResource(
    @StringRes message: Int,
    @StringRes actionResId: Int = 0,
    @StringRes actionTextResId: Int = 0,
    isCancelable: Boolean = false,
    listenerBottom: () -> Unit = {},
    listenerTop: () -> Unit = {}
): AlertDialog = UiHelpersKt.showConfirmDialog(this, getString(message),
    actionResId, actionTextResId, isCancelable, listenerBottom, listenerTop)

fun FragmentActivity.showDualActionSnackbar(
    message: String,
    @StringRes actionResId: Int = 0,
    @StringRes actionTextResId: Int = 0,
    isCancelable: Boolean = false,
    listenerBottom: () -> Unit = {},
    listenerTop: () -> Unit = {}
): AlertDialog = UiHelpersKt.showConfirmDialog(this, message,
    actionResId, actionTextResId, isCancelable, listenerBottom, listenerTop)

/**
 * The short-toast pair routes to UiHelpersKt.showCustomToast, while the long-toast pair below
 * routes to UiHelpersKt.showToast; the names here do not match the helper names one-to-one.
 */
fun FragmentActivity.showToastFromResource(@StringRes message: Int, isCancelable: Boolean) {
    UiHelpersKt.showCustomToast(this, getString(message), isCancelable)
}

fun FragmentActivity.showToast(message: String, isCancelable: Boolean) {
    UiHelpersKt.showCustomToast(this, message, isCancelable)
}

fun FragmentActivity.showLongToastFromResource(@StringRes message: Int, isCancelable: Boolean) {
    UiHelpersKt.showToast(this, getString(message), isCancelable)
}

fun FragmentActivity.showLongToast(message: String, isCancelable: Boolean) {
    UiHelpersKt.showToast(this, message, isCancelable)
}

/**
 * Thin wrapper that delegates to hideSoftKeyboard on the same activity.
 */
fun FragmentActivity.hideKeyboard() {
    hideSoftKeyboard()
}

/**
 * Closes whatever dialog UiHelpersKt tracks as current; clearSnackbars below is another name for
 * this call.
 */
fun dismissDialog() {
    UiHelpersKt.dismissCurrentDialog()
}

/**
 * Wraps the caller's listener so every click is also logged with the view's class name and, for a
 * TextView, its current text; other views log the text as null.
 */
fun View.setDebouncedClickListener(listener: ((View) -> Unit)? = null) {
    UiHelpersKt.setDebouncedClickListener(this) {
        // The caller's listener runs before the log entry, so if it throws the click is not
        // logged.
        listener?.invoke(it)
        Logger.logEvent(it.javaClass.name, "userClick: " + (it as? TextView)?.text)
    }
}

/**
 * Reports the full text on every onTextChanged call, so one paste of several characters gives one
 * callback with the whole new text, not one per character.
 */
fun TextView.addTextChangedCallback(listener: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            listener.invoke(s.toString())
        }

        override fun afterTextChanged(editable: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    })
}

/**
 * Calling this again on the same EditText adds a new watcher without removing the old one; the tag
 * check inside means only the newest one invokes its callback.
 */
fun EditText.setAfterTextChangedListener(afterTextChanged: (String) -> Unit) {
    val watcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // only the watcher currently stored in the tag reacts
            if (this@setAfterTextChangedListener.tag == this) {
                afterTextChanged.invoke(editable.toString())
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
    // The view's tag is overwritten with the watcher, so any other use of this EditText's tag
    // conflicts with this listener.
    tag = watcher
    addTextChangedListener(watcher)
}

/**
 * beginDelayedTransition only animates layout changes made after this call in the same frame, so
 * call it just before changing the children's visibility.
 */
fun ViewGroup.slideFromBottom() {
    TransitionManager.beginDelayedTransition(this, Slide(Gravity.BOTTOM))
}

fun ViewGroup.slideFromStart() {
    TransitionManager.beginDelayedTransition(this, Slide(Gravity.START))
}

fun ViewGroup.slideFromEnd() {
    TransitionManager.beginDelayedTransition(this, Slide(Gravity.END))
}

fun ViewGroup.slideFromTop() {
    TransitionManager.beginDelayedTransition(this, Slide(Gravity.TOP))
}

/**
 * gone removes the view from layout, invisible keeps its space but draws nothing; the aliases
 * below map onto these three.
 */
fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * hide and hideView are gone, show and showView are visible, and resetView is invisible, not gone,
 * so a reset view still takes up space.
 */
fun View.hide() {
    gone()
}

fun View.show() {
    visible()
}

/**
 * All five click aliases here route through setDebouncedClickListener, so each of them also gets
 * the click logging described above.
 */
fun View.setClickTrackingListener(listener: ((View) -> Unit)? = null) {
    setDebouncedClickListener(listener)
}

fun View.clickWithDebounce(listener: (View) -> Unit) {
    setDebouncedClickListener(listener)
}

fun View.setOnClickCallback(listener: (View) -> Unit) {
    setDebouncedClickListener(listener)
}

fun View.setOnClick(listener: (View) -> Unit) {
    setDebouncedClickListener(listener)
}

fun View.onClick(listener: (View) -> Unit) {
    setDebouncedClickListener(listener)
}

/**
 * Despite the name, this dismisses the current dialog through dismissDialog.
 */
fun clearSnackbars() {
    dismissDialog()
}

fun View.resetView() {
    invisible()
}

fun View.hideView() {
    gone()
}

fun View.showView() {
    visible()
}

/**
 * Uses the system display metrics rather than a context's, then rounds; on a density of 2.0,
 * 16.dpPx gives 32.
 */
val Int.dpPx: Int
    get() = round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)).toInt()

/**
 * The current width is passed as a raw measure spec and 0 as the height spec, which is
 * UNSPECIFIED, so the height returned is the view's natural height with no limit.
 */
fun getViewHeight(view: View): Int {
    view.measure(view.width, 0)
    return view.measuredHeight
}

/**
 * Subtracts one spacing per column from the screen width and splits the rest evenly; a 1080 px
 * screen with 3 columns and spacing 10 gives (1080 - 30) / 3 = 350.
 */
fun Context.calculateItemWidth(columns: Float, spacing: Float): Int =
    ((resources.displayMetrics.widthPixels - spacing * columns) / columns).toInt()

// 0 for an image link, 1 for an audio/video link, -1 otherwise
fun String.getMediaType(): Int {
    // An empty string returns -1 before any prefix check.
    if (isEmpty()) {
        return -1
    }
    return when {
        startsWith("http") && (endsWith("png") || endsWith("jpg")) -> 0
        startsWith("http") && (endsWith("3gp") || endsWith("m4p")) -> 1
        else -> -1
    }
}

/**
 * Maps CreditCard.type to a screen type through a fixed table; a null card, a null type or any
 * unlisted value falls to 1, and type 0, for example, gives 2.
 */
fun getScreenType(item: CreditCard?): Int = when (item?.type) {
    0 -> 2
    1 -> 4
    2 -> 1
    7 -> 14
    4 -> 6
    3 -> 5
    5 -> 7
    6 -> 13
    16 -> 16
    17 -> 17
    20 -> 20
    else -> 1
}

/**
 * Any throwable from fetch is swallowed and reported as null, so callers cannot tell a failure
 * from a fetch that legitimately returns null.
 */
suspend fun <Response> networkBoundResource(fetch: suspend () -> Response): Response? {
    return try {
        fetch()
    } catch (throwable: Throwable) {
        null
    }
}

/**
 * Runs fetch on the IO dispatcher and returns the launched Job so the caller can cancel it;
 * callbacks are switched to the main dispatcher.
 */
fun <Response> networkBoundResource2(
    viewModelScope: CoroutineScope,
    fetch: suspend () -> Response,
    success: (Response) -> Unit = {},
    saveCallResult: (Response) -> Unit = {},
    error: (Throwable) -> Unit = {},
): Job = viewModelScope.launch(Dispatchers.IO) {
    try {
        fetch().also {
            // saveCallResult runs on the IO thread before success is posted to Main; if it throws,
            // the catch below calls error and success never runs.
            saveCallResult(it)
            withContext(Dispatchers.Main) { success(it) }
        }
    } catch (throwable: Throwable) {
        withContext(Dispatchers.Main) { error(throwable) }
    }
}

/**
 * Sets every slot to null while keeping the array size unchanged.
 */
fun <T> Array<T?>.clear() = (0 until size).forEach { index -> this[index] = null }

/**
 * Builds a new map and leaves the receiver untouched; keys whose value is null are dropped, so
 * {"a": 1, "b": null} gives {"a": 1}.
 */
fun HashMap<String, Any?>.removeNullValues(): HashMap<String, Any> {
    val results: HashMap<String, Any> = HashMap()
    forEach {
        if (it.value != null) results[it.key] = it.value!!
    }
    return results
}

/**
 * Serializes the receiver to JSON with Gson and reads it back as a HashMap, using
 * HashMapDeserializer for HashMap types; the result holds only what Gson writes out for the
 * object.
 */
fun <T> T.toHashMap(): HashMap<String, Any> {
    val gson = GsonBuilder().registerTypeAdapter(HashMap::class.java, HashMapDeserializer()).create()
    return gson.fromJson(gson.toJson(this), object : TypeToken<HashMap<String, Any>>() {}.type)
}

/**
 * Android's JSONObject.put with a null value removes any existing mapping for the key instead of
 * storing null.
 */
fun JSONObject.putValue(key: String, value: Any?) {
    put(key, value)
}

/**
 * For each child of the tab layout, waits for its first layout and then sets its start padding so
 * that the first inner child's centre sits at the given padding.
 */
fun TabLayout.centerTabs(padding: Int) {
    for (i in 0 until childCount) {
        getChildAt(i).run {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener removes itself at once, so the padding is applied only on the
                    // first layout pass after this call.
                    view.removeOnLayoutChangeListener(this)
                    (view as ViewGroup).run {
                        // Half the width of the first inner child, or 0 when there is none; with
                        // padding 100 and a first child 60 px wide the start padding becomes 100 -
                        // 30 = 70.
                        val firstChildWidth = when {
                            this.childCount > 0 -> this.getChildAt(0).width
                            else -> 0
                        }.div(2)
                        // setPaddingRelative sets start rather than left, so the offset follows
                        // right-to-left layouts; top, end and bottom padding are reset to 0.
                        ViewCompat.setPaddingRelative(view, padding - firstChildWidth, 0, 0, 0)
                    }
                }
            })
        }
    }
}

/**
 * Full display height in pixels from the context's resources.
 */
val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels
/**
 * Looks up the platform's status_bar_height dimension by name; when it is not found the identifier
 * is 0 and the height returned is 0.
 */
val Resources.statusBarHeight: Int
    get() = getIdentifier("status_bar_height", "dimen", "android").let {
        if (it > 0) getDimensionPixelSize(it) else 0
    }
/**
 * Lowercases with the default locale before matching, and any unknown or null card type gets the
 * visa icon rather than a neutral one.
 */
fun Context.getCardIconDrawable(cardType: String?): Drawable? {
    return when (cardType?.toLowerCase(Locale.getDefault())) {
        "visa" -> R.drawable.ic_visa_round
        "americanexpress" -> R.drawable.ic_amex_round
        "amex" -> R.drawable.ic_amex_round
        "american express" -> R.drawable.ic_amex_round
        "mastercard" -> R.drawable.ic_master_round
        "master" -> R.drawable.ic_master_round
        "jcb" -> R.drawable.ic_jcb_round
        "diners club" -> R.drawable.ic_dinner_club_round
        "discover" -> R.drawable.ic_discover_round
        "verve" -> R.drawable.ic_verve_round
        "gcash" -> R.drawable.ic_gcash_round
        "tng" -> R.drawable.ic_tng_round
        "razerpay" -> R.drawable.ic_razer_pay
        else -> R.drawable.ic_visa_round
    }.let { ContextCompat.getDrawable(this, it) }
}

/**
 * Scales each axis on its own with a matrix, so the aspect ratio changes when the two ratios
 * differ; 200x100 to 100x100 gives scale 0.5 and 1.0.
 */
fun resizeBitmap(bm: Bitmap, newWidth: Int, newHeight: Int, recycle: Boolean): Bitmap {
    val mWidth = bm.width
    val mHeight = bm.height
    val scaleWidth = newWidth.toFloat() / mWidth
    val scaleHeight = newHeight.toFloat() / mHeight
    val matrix = Matrix()
    matrix.postScale(scaleWidth, scaleHeight)
    val resizedBitmap = Bitmap.createBitmap(bm, 0, 0, mWidth, mHeight, matrix, false)
    // createBitmap can return the source object itself when no change is needed, so the source is
    // recycled only when a separate bitmap came back.
    if (recycle && resizedBitmap !== bm) bm.recycle()
    return resizedBitmap
}

/**
 * Returns a wrapped deep link only when the app package named below is installed and its
 * versionCode reaches the threshold; otherwise, or when the package is not found, the link is
 * returned unchanged.
 */
fun toFacebookDeepLink(context: Context, link: String): String {
    val packageManager: PackageManager = context.packageManager
    return try {
        val versionCode: Int = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
        if (versionCode >= 3002850) {
            "fb://facewebmodal/f?href=$link"
        } else
            link
    } catch (e: PackageManager.NameNotFoundException) {
        link
    }
}

/**
 * The listener is called exactly once, with null for an empty URL or a failed load and with the
 * bitmap once Glide has it.
 */
fun Context.loadImageBitmap(baseUrl: String?, downloadUrl: String?, listener: (Bitmap?) -> Unit) {
    // A relative path is joined to baseUrl and stamped with the time; the default avatar path
    // yields null and so counts as no image.
    val loadUrl = downloadUrl?.appendCacheBuster(baseUrl)

    // The empty case calls the listener synchronously, before this function returns, unlike the
    // Glide paths.
    if (loadUrl.isNullOrEmpty()) {
        listener.invoke(null)
        return
    }
    Glide.with(this)
        .load(loadUrl)
        .asBitmap().into(object : SimpleTarget<Bitmap>() {
            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                listener.invoke(null)
            }

            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                listener.invoke(resource)
            }
        })
}

/**
 * The listener only signals that the resource loaded; the image is not passed on, and no callback
 * runs on failure.
 */
fun Context.loadImageOrGif(url: String, listener: () -> Unit) {
    // A case-sensitive suffix check picks the GIF decoder; every other URL, including ".GIF", is
    // loaded as a bitmap.
    if (url.endsWith("gif")) {
        Glide.with(this).load(url).asGif().into(object : SimpleTarget<GifDrawable>() {
            override fun onResourceReady(resource: GifDrawable?, glideAnimation: GlideAnimation<in GifDrawable>?) {
                // A null resource ends the callback without notifying the listener.
                resource ?: return
                listener.invoke()
            }
        })
        return
    }
    Glide.with(this).load(url).asBitmap().into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
            resource ?: return
            listener.invoke()
        }
    })
}

// Relative paths are prefixed with the base url and get a timestamp so that caches are bypassed
fun String.appendCacheBuster(baseUrl: String? = null): String? {
    // This exact default avatar path returns null so callers treat it as having no image.
    if ("images/avatar/avatarDefault.png" == this) {
        return null
    }
    // Absolute http or https links are returned unchanged; only relative paths get the base URL.
    if (!startsWith("http://") && !startsWith("https://")) {
        if (baseUrl == null) {
            return this
        }
        return baseUrl + this + "?&amp;" + System.currentTimeMillis()
    }
    return this
}

/**
 * Converts using densityDpi over the 160 dpi baseline and truncates; at 480 dpi, 80 dp becomes 240
 * px.
 */
fun Resources.dpToPxWithResources(dp: Int): Int = (dp * (displayMetrics.densityDpi / 160f)).toInt()

/**
 * Resizes the bitmap against an 80 dp box and sets it on the ImageView as a new BitmapDrawable;
 * the source bitmap is not recycled.
 */
fun Resources.setVehicleImage(bitmap: Bitmap, bitmapWidth: Int, imvVehicle: ImageView) {
    val width = bitmap.width.toFloat()
    val height = bitmap.height.toFloat()
    val newHeight = dpToPxWithResources(80)
    // For a wide image the height keeps the ratio and the width is capped; at 160 dpi a 200x100
    // bitmap with bitmapWidth 120 becomes 80x40.
    val newVehicleBitmap: Bitmap = when {
        width > height -> {
            val scaleHeight = height * newHeight / width
            val scaleWidth = if (bitmapWidth > newHeight) {
                newHeight
            } else {
                bitmapWidth
            }

            resizeBitmap(bitmap, scaleWidth, scaleHeight.toInt(), false)
        }
        else -> {
            // For a tall or square image the width is computed from the ratio and the capped value
            // is passed as the height: at 160 dpi a 100x200 bitmap with bitmapWidth 50 becomes
            // 40x50.
            val scaleWidth = width * newHeight / height
            val finalWidth = if (bitmapWidth > newHeight) {
                newHeight
            } else {
                bitmapWidth
            }

            resizeBitmap(bitmap, scaleWidth.toInt(), finalWidth, false)
        }
    }

    imvVehicle.setImageDrawable(BitmapDrawable(this, newVehicleBitmap))
}

/**
 * Returns null for a null or empty link and otherwise always an Intent; the caller starts it,
 * except for the promo save case, which also starts a service here.
 */
fun buildDeepLinkIntent(deepLink: String?, context: Context): Intent? {
    deepLink ?: return null
    if (deepLink.isEmpty()) {
        return null
    }
    val intent = Intent()

    // The link is trimmed before parsing, so surrounding spaces do not change the scheme or host.
    val uri = Uri.parse(deepLink.trim())
    val scheme = uri.scheme
    val host = uri.host

    // Both checks compare the scheme to the app's scheme ignoring case; only links with that
    // scheme reach the host table below.
    if ("sampleridep".equals(scheme, false) || "sampleride_p".replace("_", "").equals(scheme, false)) {
        // Local helper used for any unknown or missing host, which opens HomeActivity with no
        // extras.
        fun setDefault() {
            intent.setClass(context, HomeActivity::class.java)
        }

        when(host) {
            "points" -> {
                // The path check ignores case, so "/History" also opens the history screen; any
                // other path opens the points screen.
                if ("/history".equals(uri.path, true)) {
                    intent.setClass(context, PointHistoryActivity::class.java)
                } else {
                    intent.setClass(context, PointActivity::class.java)
                }
            }
            "promotion" -> {
                val action = uri.getQueryParameter("action")
                val promoCode = uri.getQueryParameter("promo")

                // The service starts only when action is exactly "save" and a non-empty promo code
                // is present.
                if (action == "save" && !promoCode.isNullOrEmpty()) {
                    intent.putExtra("AddPromoCode", promoCode)
                    // For a save action with a promo code, a copy of the intent starts the service
                    // that saves it; the caller gets the promo list, as for any promotion link.
                    context.startService(Intent(intent).setClass(context, PromoService::class.java))
                }
                intent.setClass(context, PromoActivity::class.java)
            }
            "payment" -> {
                intent.setClass(context, CardActivity::class.java)
            }
            "wallet" -> {
                intent.putExtra("toTab", "Wallet")
                intent.setClass(context, HomeActivity::class.java)
            }
            "home" -> {
                intent.setClass(context, HomeActivity::class.java)
            }
            "share" -> {
                // The "const_var" query value is passed to ShareModel as its content.
                val url = uri.getQueryParameter("url")
                val content = uri.getQueryParameter("const_var")
                val isShortLink = uri.getQueryParameter("isShortLink")
                val shareModel = ShareModel(url, content, isShortLink)
                // Both branches put the same ShareModel; only the target class depends on whether
                // the link is handled inside FeedDetailActivity.
                if (context is FeedDetailActivity) {
                    intent.putExtra("shareModel", shareModel)
                    intent.setClass(context, FeedDetailActivity::class.java)
                } else {
                    intent.putExtra("shareModel", shareModel)
                    intent.setClass(context, HomeActivity::class.java)
                }
            }
            "inbox" -> {
                val inboxId = deepLink.substring(deepLink.lastIndexOf("/") + 1, deepLink.length)
                intent.putExtra("inboxId", inboxId)
                intent.setClass(context, InboxDetailActivity::class.java)
            }
            "event" -> {
                val link = uri.getQueryParameter("link")
                intent.putExtra("feedData", link)
                intent.setClass(context, FeedDetailActivity::class.java)
            }
            "editprofile" -> {
                intent.setClass(context, ProfileEditActivity::class.java)
            }
            "refer" -> {
                intent.setClass(context, ReferActivity::class.java)
            }
            "topup" -> {
                intent.putExtra("checkToTopUp", true)
                intent.putExtra("toTab", "Wallet")
                intent.setClass(context, HomeActivity::class.java)
            }
            "eventleaderboard" -> {
                val eventId = uri.getQueryParameter("id")
                intent.putExtra("eventId", eventId)
                intent.putExtra("toLeaderBoard", true)
                intent.setClass(context, FeedDetailActivity::class.java)
            }
            "questevent" -> {
                val eventID = uri.getQueryParameter("id")
                if (!eventID.isNullOrEmpty()) {
                    intent.putExtra("eventId", eventID)
                    intent.setClass(context, FeedDetailActivity::class.java)
                } else {
                    intent.setClass(context, EventsActivity::class.java)
                }
            }
            "intercity" -> {
                val promo = uri.getQueryParameter("promo")
                val kiosk = uri.getQueryParameter("routeId")
                val pickup = uri.getQueryParameter("routeNumber")
                // Intercity bookings pass 2 as the first value; the routeId query goes in as kiosk
                // and routeNumber as pickup, with every other field null.
                val event = BookingParams(2, -1, promo, null, null, null, null, null, kiosk, pickup, null)
                intent.putExtra("event", event)
                intent.setClass(context, HomeActivity::class.java)
            }
            "transport" -> {
                val bookingType = uri.getQueryParameter("bookingType")
                val promo = uri.getQueryParameter("promo")
                val delay = uri.getQueryParameter("delay")
                val pickup = uri.getQueryParameter("pickup")
                val dest = uri.getQueryParameter("destination")
                val date = uri.getQueryParameter("date")
                // bookingType is matched ignoring case with Locale.US: "now" gives 0, "later" 1,
                // "hourly" 2, and a missing or other value -1.
                val event = BookingParams(0, bookingType.let {
                    when {
                        it?.toLowerCase(Locale.US).equals("now") -> 0
                        it?.toLowerCase(Locale.US).equals("later") -> 1
                        it?.toLowerCase(Locale.US).equals("hourly") -> 2
                        else -> -1
                    }
                }, promo, null, null, delay, pickup, dest, null, null, date)
                intent.putExtra("event", event)
                intent.setClass(context, HomeActivity::class.java)
            }
            "delivery" -> {
                val promo = uri.getQueryParameter("promo")
                val type = uri.getQueryParameter("serviceType")
                val merchantID = uri.getQueryParameter("merchantId")
                val event = BookingParams(1, -1, promo, type, merchantID, null, null, null, null, null, null)
                intent.putExtra("event", event)
                intent.setClass(context, HomeActivity::class.java)
            }
            "emergency" -> {
                intent.setClass(context, EmergencyActivity::class.java)
            }
            else -> setDefault()
        }

        // App-scheme links return here with a class set, so the generic view-intent handling below
        // never applies to them.
        return intent
    }

    when {
        // contains, not startsWith, so any link with an http or https marker anywhere is treated
        // as web.
        deepLink.contains("https://") || deepLink.contains("http://") -> {
            // Web links containing "facebook" are rewritten through toFacebookDeepLink; if parsing
            // that result throws, a plain view intent for the original, untrimmed link is
            // returned.
            if (deepLink.contains("facebook")) {
                return try {
                    val uriFb = Uri.parse(toFacebookDeepLink(context, deepLink))
                    Intent(Intent.ACTION_VIEW).apply {
                        data = uriFb
                    }
                } catch (e: Exception) {
                    Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
                }
            }
            return Intent(Intent.ACTION_VIEW, uri)
        }
        else -> {
            // Links with neither the app scheme nor an http marker become a view intent for the
            // parsed URI, so whether something handles them depends on the installed apps.
            return Intent(Intent.ACTION_VIEW).apply {
                data = uri
            }
        }
    }
}

/**
 * Writing null through putString removes the key, so this clears both cart entries from that
 * preferences file; apply saves asynchronously.
 */
fun Context.clearCartPreferences() {
    val editor = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
    editor.putString("flutter.delivery_cart_food", null)
    editor.putString("flutter.delivery_cart_mart", null)
    editor.apply()
}

/**
 * Both bottom-sheet builders forward straight to UiHelpersKt with this context.
 */
fun Context.createBottomSheetDialog(): BottomSheetDialog = UiHelpersKt.createBottomSheetDialog(this)

fun Context.createBottomSheetDialogAlt(): BottomSheetDialog = UiHelpersKt.createBottomSheetDialogAlt(this)

/**
 * Inflates the extra-marker layout without a parent, renders it to a bitmap and adds a marker with
 * that icon at latLng.
 */
@SuppressLint("InflateParams")
fun FragmentActivity.createExtraMarker(latLng: LatLng, tag: Int?, map: QUpMap, iconRes: Int): MarkerOptions2<Any> {
    val view = layoutInflater.inflate(R.layout.qup_marker_extra, null, false)
    view.findViewById<ImageView>(R.id.pinView)!!.setImageResource(iconRes)
    // UNSPECIFIED specs let the detached view take its natural size; measure and layout must both
    // run before draw or the bitmap would be empty.
    val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    view.measure(measureSpec, measureSpec)
    val measuredWidth = view.measuredWidth
    val measuredHeight = view.measuredHeight
    view.layout(0, 0, measuredWidth, measuredHeight)
    val icon = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
    // Clears the new bitmap to transparent so pixels outside the drawn layout stay see-through on
    // the map.
    icon.eraseColor(Color.TRANSPARENT)
    view.draw(Canvas(icon))
    val builder = MarkerOptions2.Builder<Any>()
    builder.setIcon(icon)
    builder.setLatitude(latLng.latitude)
    builder.setLongitude(latLng.longitude)
    builder.setTag(tag)
    val marker = builder.build()
    // The handle returned by map.addMarker is stored back on the options object, which is what the
    // caller gets back.
    marker.setMarker(map.addMarker(marker))
    return marker
}

/**
 * Builds a marker whose icon is the qup_marker layout showing an address, an optional time and an
 * optional pin, placed at latLng or, when that is null, at the booking location.
 */
@SuppressLint("InflateParams")
fun FragmentActivity.createLocationMarker(
    iconRes: Int,
    bookingLocation: BookingLocation,
    map: QUpMap,
    latLng: LatLng? = null,
    hidePin: Boolean = false,
    tag: Int? = null,
    time: String? = null,
    addressLength: Int = 0,
    showIcon: Boolean? = true,
    address: String? = null,
): MarkerOptions2<Any> {
    val view = layoutInflater.inflate(R.layout.qup_marker, null, false)
    val pinView = view.findViewById<ImageView>(R.id.pinView)!!
    val tvDestination = view.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvDestination)!!
    val tvTime = view.findViewById<com.mivitra.lib.ui.TextView>(R.id.tvTime)!!
    val v1 = view.findViewById<View>(R.id.v1)!!
    // Address text precedence: an explicit address first, then shortAddress(addressLength) when
    // address details exist, then the raw address.
    if (address != null) {
        tvDestination.text = address
    } else if (bookingLocation.addressDetails != null) {
        tvDestination.text = bookingLocation.shortAddress(addressLength)
    } else {
        tvDestination.text = bookingLocation.address
    }
    if (showIcon == true) {
        view.findViewById<ImageView>(R.id.imv1)!!.visible()
    }
    if (hidePin) {
        pinView.gone()
    }
    // The time label and the v1 view are shown or hidden together, so without a time the layout
    // collapses to the address only.
    if (time != null) {
        tvTime.text = time
        tvTime.visible()
        v1.visible()
    } else {
        tvTime.gone()
        v1.gone()
    }
    pinView.setImageResource(iconRes)
    val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    view.measure(measureSpec, measureSpec)
    val measuredWidth = view.measuredWidth
    val measuredHeight = view.measuredHeight
    view.layout(0, 0, measuredWidth, measuredHeight)
    val icon = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
    icon.eraseColor(Color.TRANSPARENT)
    view.draw(Canvas(icon))
    val position = latLng ?: bookingLocation.latLng
    val builder = MarkerOptions2.Builder<Any>()
    builder.setIcon(icon)
    builder.setLatitude(position.latitude)
    builder.setLongitude(position.longitude)
    builder.setTag(tag)
    val marker = builder.build()
    marker.setMarker(map.addMarker(marker))
    return marker
}

// Returns the icon marker and, when the screen position is known, a label marker placed right above it
fun FragmentActivity.createLocationMarkers(
    iconRes: Int,
    bookingLocation: BookingLocation,
    tag: Int? = null,
    labelTag: Int? = null,
    map: QUpMap,
    time: String? = null,
    addressLength: Int = 0,
): Pair<MarkerOptions2<Any>, MarkerOptions2<Any>?> {
    // The icon marker is added first; its position is then used to work out where the label goes.
    val marker = createIconMarker(iconRes, bookingLocation, map, tag)
    val position = marker.latLngArray!!
    // toScreenLocation can return null, in which case no label marker is created and the pair's
    // second value is null.
    val point = map.toScreenLocation(LatLng(position[0], position[1]))
    // Moves up by the icon's height in screen pixels and converts back to map coordinates, so the
    // label sits just above the icon at the current zoom.
    val labelPosition = point?.let { map.fromScreenLocation(Point(it.x, it.y - marker.iconHeight)) }
    val labelMarker = if (labelPosition != null) {
        // hidePin is true so the label shows only text, and the label gets its own tag so it can
        // be told apart from the icon.
        createLocationMarker(iconRes, bookingLocation, map, labelPosition, true, labelTag, time, addressLength)
    } else {
        null
    }
    return Pair(marker, labelMarker)
}

/**
 * Adds a marker drawn from a drawable resource at the booking location with the given tag.
 */
fun FragmentActivity.createIconMarker(iconRes: Int, bookingLocation: BookingLocation, map: QUpMap, tag: Int?): MarkerOptions2<Any> {
    // The non-null assertion throws when the drawable cannot be loaded.
    val icon = drawableToBitmap(iconRes)!!
    val builder = MarkerOptions2.Builder<Any>()
    builder.setIcon(icon)
    builder.setLatitude(bookingLocation.latLng.latitude)
    builder.setLongitude(bookingLocation.latLng.longitude)
    builder.setTag(tag)
    val marker = builder.build()
    marker.setMarker(map.addMarker(marker))
    return marker
}

/**
 * Fills the referral export layout with the given code image, logo, name, code, website and HTML
 * description, then renders it to a bitmap.
 */
@SuppressLint("InflateParams")
fun FragmentActivity.createReferralExportBitmap(codeBitmap: Bitmap, logo: Bitmap?, website: String, description: String, code: String, name: String): Bitmap {
    val referralView = layoutInflater.inflate(R.layout.referral_export_image_view_2, null, false)

    val codeImage = referralView.findViewById<ImageView>(R.id.imvCodeToExport)!!
    val imvName = referralView.findViewById<TextView>(R.id.tvDriverName)!!
    val imvCode = referralView.findViewById<TextView>(R.id.tvCode)!!
    val imvWebsite = referralView.findViewById<TextView>(R.id.tvWebsite)!!
    val imvDesc = referralView.findViewById<TextView>(R.id.tvDescription)!!
    val imvLogo = referralView.findViewById<ImageView>(R.id.imvLogo)!!
    if (logo != null) imvLogo.setImageBitmap(logo)
    codeImage.setImageBitmap(codeBitmap)
    imvName.text = name
    imvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_avatar_export, 0, 0, 0)
    imvCode.text = code
    imvWebsite.text = website
    imvDesc.text = HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_COMPACT)

    // UNSPECIFIED sizing lets the layout take its natural size before it is drawn into a bitmap of
    // exactly that size.
    val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    referralView.measure(measureSpec, measureSpec)

    val measuredWidth = referralView.measuredWidth
    val measuredHeight = referralView.measuredHeight
    referralView.layout(0, 0, measuredWidth, measuredHeight)

    val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.TRANSPARENT)
        Canvas(this).apply {
            referralView.draw(this)
        }
    }

    // The natural-size render is then stretched to 3024x1500 whatever its own proportions.
    return bitmap.scaleBitmapToSize(3024, 1500)
}

/**
 * Scales each axis on its own so the bitmap exactly fills the new size; the aspect ratio changes
 * when the two factors differ.
 */
fun Bitmap.scaleBitmapToSize(newWidth: Int, newHeight: Int): Bitmap {
    val background = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)

    // For a 1000x500 bitmap into 3024x1500, scaleX is 3.024 and scaleY is 3.0.
    val scaleX = newWidth.toFloat() / width
    val scaleY = newHeight.toFloat() / height
    val xTranslation = newWidth.toFloat() / 2.0f
    val yTranslation = newHeight.toFloat() / 2.0f

    val transformation = Matrix()
    // Scaling about the target centre (1512, 750) keeps a bitmap drawn around that centre centred
    // after scaling.
    transformation.setScale(scaleX, scaleY, xTranslation, yTranslation)

    val canvas = Canvas(background)
    canvas.setMatrix(transformation)
    // The bitmap is drawn with its centre on the target centre, here at (1012, 500); after scaling
    // its left edge lands at 1512 + (1012 - 1512) * 3.024 = 0. The filter flag smooths the
    // resampling.
    canvas.drawBitmap(this, xTranslation - width / 2, yTranslation - height / 2, Paint(Paint.FILTER_BITMAP_FLAG))

    return background
}

/**
 * Renders the drawable at its intrinsic size and returns null when the resource cannot be loaded.
 */
fun Context.drawableToBitmap(drawableId: Int): Bitmap? {
    val drawable: Drawable = ContextCompat.getDrawable(this, drawableId) ?: return null
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888) ?: return null
    val canvas = Canvas(bitmap)
    // Bounds must match the canvas or the drawable would draw at its previous bounds.
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

fun FragmentActivity.createSnackbarBuilder(): AlertDialog.Builder = UiHelpersKt.createAlertDialogBuilder(this)

/**
 * Forwards only state changes to the listener; slide offsets are ignored.
 */
fun BottomSheetBehavior<*>.setBottomSheetListener(listener: (Int) -> Unit) {
    // setBottomSheetCallback keeps a single callback, so this replaces any callback set earlier on
    // the behaviour.
    setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            listener.invoke(newState)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    })
}

/**
 * Lowercases with Locale.US before matching; a null or unknown method name gets the generic
 * payment icon.
 */
fun String?.getPaymentMethodIcon(showMultiWallet: Boolean?): Int = when (this?.toLowerCase(Locale.US)) {
    "visa" -> R.drawable.ic_visa_in_app
    "amex" -> R.drawable.ic_amex_in_app
    "master" -> R.drawable.ic_master_in_app
    "mastercard" -> R.drawable.ic_master_in_app
    "americanexpress" -> R.drawable.ic_amex_in_app
    "american express" -> R.drawable.ic_amex_in_app
    "diners club" -> R.drawable.ic_diner_club_in_app
    "discover" -> R.drawable.ic_discover_in_app
    "jcb" -> R.drawable.ic_jcb_in_app
    "unionpay" -> R.drawable.ic_union_in_app
    "cash" -> R.drawable.ic_cash
    "cashbysender" -> R.drawable.ic_cash
    "cashbyrecipient" -> R.drawable.ic_cash
    "paxwallet" -> when {
        // Only an explicit true picks the branded wallet icon; false or null gets the plain one.
        showMultiWallet == true -> R.drawable.ic_wallet_brand
        else -> R.drawable.ic_wallet
    }
    "directbilling" -> R.drawable.ic_direct
    "verve" -> R.drawable.ic_verve
    "fleetcard" -> R.drawable.ic_extenal
    "tngewallet" -> R.drawable.ic_tng_wallet
    "prepaid" -> R.drawable.ic_pre_paid
    "vipps" -> R.drawable.ic_vipps
    else -> R.drawable.ic_payment_method
}

/**
 * Both helpers forward to ContextCompat so they work the same across API levels.
 */
fun Context.getColorRes(@ColorRes resId: Int): Int = ContextCompat.getColor(this, resId)

fun Context.getDrawableRes(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)
