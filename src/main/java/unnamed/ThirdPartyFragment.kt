/*
 * Shows an external page or an HTML form in a WebView and hands the outcome back by finishing the
 * host activity. If a page load starts at one of the listed dispatch prefixes, that URL is
 * returned with RESULT_OK. A back press returns RESULT_CANCELED. Other link navigations open in
 * Custom Tabs and close the screen. While the view exists, the fragment stays bound to the Custom
 * Tabs service of whatever package the helper finds, and a NOTIFY bus event also closes the
 * screen.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import com.ralvalix.pegasus.ui.third_party.ThirdPartyActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.ImageView
import com.mivitra.lib.ui.TextView
import com.squareup.otto.Subscribe
import java.util.Locale
import javax.inject.Inject

class ThirdPartyFragment @Inject constructor() : BaseFragment<BonusSheet>() {
    /**
     * This field is supplied by injection. When it is null, onViewCreated closes the screen at
     * once.
     */
    @Inject
    @JvmField
    var args: ThirdPartyActivity.ThreeDSInfo? = null
    override val layoutId: Int = R.layout.third_party_frag

    /**
     * unbindService must receive the same connection object that bindService was given, so it is
     * kept in a field.
     */
    var customTabsConnection: ServiceConnection = TabsServiceConnection()

    /**
     * This flag is set right after bindService and cleared before unbinding. As a result,
     * onDestroyView unbinds at most once and skips unbinding when no package was found.
     */
    private var customTabsBound = false

    override fun onBackPressed(): Boolean {
        activity?.setResult(Activity.RESULT_CANCELED, Intent())
        activity?.finish()
        return super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // Copying the mutable field to a local value lets the null check smart-cast it for the
        // rest of the method.
        val args = args

        if (args == null) {
            activity?.finish()
            return
        } else if (args.from == 0) {
            setToolbarTitle(getString(R.string.top_up))
        }

        val customTabsPackage = CustomTabsPackageHelper.getPackageName(requireContext())
        if (customTabsPackage != null) {
            requireContext().bindService(Intent("android.support.customtabs.action.CustomTabsService")
                .setPackage(customTabsPackage), customTabsConnection, Context.BIND_AUTO_CREATE)
            customTabsBound = true
        }

        UiHelpersKt.configureWebView(requireView().findViewById(ViewIds.wvThirdParty))
        requireView().findViewById<WebView>(ViewIds.wvThirdParty)!!.webViewClient =
            object : WebViewClient() {

                @SuppressLint("DefaultLocale")
                override fun onPageStarted(view: WebView?, loadedUrl: String?, favicon: Bitmap?) {
                    val activity = activity ?: return
                    if (loadedUrl == null) return
                    // Each new page start undoes an earlier error state.
                    UiHelpersKt.showView(requireView().findViewById(ViewIds.wvThirdParty))
                    UiHelpersKt.hideView(requireView().findViewById(ViewIds.viewEmpty))
                    // Lowercasing with Locale.US keeps the test independent of the device locale.
                    // The URL returned to the caller keeps its original case.
                    if (isDispatchUrl(loadedUrl.lowercase(Locale.US))) {
                        //dispatch
                        view?.stopLoading()
                        val data = Intent()
                        data.putExtra("new3rdUrl", loadedUrl)
                        activity.setResult(Activity.RESULT_OK, data)
                        activity.finish()
                    } else {
                        super.onPageStarted(view, loadedUrl, favicon)
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    // This overload is called for failures of any resource on the page, not only
                    // the main document, so a single failing subresource also replaces the page
                    // with the empty state.
                    UiHelpersKt.hideView(requireView().findViewById(ViewIds.wvThirdParty))
                    showEmptyState()
                }

                // Returning true stops the WebView from loading the link itself. Any non-empty URL
                // opens in Custom Tabs instead, and the activity finishes without a result being
                // set here.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    loadedUrl: String?
                ): Boolean {
                    val activity = activity ?: return false

                    if (!loadedUrl.isNullOrEmpty()) {
                        val customTabsIntent = CustomTabsIntent.Builder()
                            .setShowTitle(false)
                            .build()
                        customTabsPackage?.let { customTabsIntent.intent.setPackage(it) }
                        customTabsIntent.launchUrl(activity, Uri.parse(loadedUrl))
                        activity.finish()

                        return true
                    }
                    return false
                }
            }
        // For type form, url holds HTML markup, not an address. Base64 lets loadData take
        // characters such as # and % literally; for example, "<p>" becomes "PHA+".
        if ("form".equals(args.type, ignoreCase = true)) {
            val html: String = args.url!!
            val encodedHtml = Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING)
            requireView().findViewById<WebView>(ViewIds.wvThirdParty)!!.loadData(
                encodedHtml, "text/html", "base64"
            )
        } else {
            requireView().findViewById<WebView>(ViewIds.wvThirdParty)!!.loadUrl(args.url!!)
        }
    }

    override fun onDestroyView() {
        // Clearing the flag before unbinding keeps a second call from unbinding again.
        if (customTabsBound) {
            customTabsBound = false
            requireContext().unbindService(customTabsConnection)
        }
        super.onDestroyView()
    }

    private fun isDispatchUrl(url: String): Boolean {
        // HTML content passed in as a URL is never treated as a dispatch address.
        if (url.contains("<html>")) {
            return false
        }
        val arrayUrl = arrayOf(
            "https://dispatch.app.example",
            "https://dispatch.beta.app-dev.example",
            "https://dispatch-sea.app.example",
            "https://dispatch-partner.app.example",
            "https://dispatch.lab.app-dev.example",
            "https://dispatcher.lab.app-dev.example",
            "http://203.0.113.10:1337",
            "http://dispatch.local.app-dev.example",
        )
        // Each entry is tested as a case-insensitive prefix, so any path or query after a listed
        // prefix still matches.
        return arrayUrl.any { url.startsWith(it, true) }
    }

    private fun showEmptyState() {
        UiHelpersKt.showView(requireView().findViewById(ViewIds.viewEmpty))
        requireView().findViewById<ImageView>(ViewIds.imvEmpty)!!
            .setBackgroundResource(R.drawable.bg_empty_webview)
        requireView().findViewById<TextView>(ViewIds.tvNoTransaction)!!
            .setText(getString(R.string.website_error))
    }

    @Subscribe
    fun onStatusEvent(event: TopupEvent) {
        // Only NOTIFY is handled. It closes the host activity without setting a result here, and
        // all other statuses are ignored.
        when (event.status) {
            TopupEvent.TopupEventStatus.NOTIFY -> {
                activity?.finish()
            }
            else -> {}
        }
    }
}
