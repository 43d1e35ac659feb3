/*
 * Shows an event detail or leaderboard web page in a WebView inside a swipe-to-refresh layout, and
 * lets that page call back into the app through a JavaScript bridge. onViewCreated reads the event
 * id and leaderboard flag from the activity intent, builds the URL unless an injected one is
 * given, records it as loadedUrl, then wires the WebView client, refresh and layout listeners. The
 * client records currentPageUrl on each page start, and the bridge acts only while that URL shares
 * scheme, host and port with loadedUrl. Back presses walk WebView history before leaving the
 * screen.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.ralvalix.pegasus.ui.events.EventsActivity
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.ImageView
import com.mivitra.lib.ui.TextView
import javax.inject.Inject

class FeedDetailFragment @Inject constructor() : BaseFragment<FeedDetailPresenter>() {

    /**
     * Event id from the activity intent; when it is null or empty the header stays visible.
     */
    private var eventId: String? = null
    /**
     * When non-empty, loaded as is instead of the built event or leaderboard URL.
     */
    @Inject
    @JvmField
    internal var initialUrl: String? = null
    /**
     * URL handed to the WebView at setup; JsBridge uses it as the origin reference for
     * isSameOrigin.
     */
    @JvmField
    internal var loadedUrl: String? = null
    /**
     * Written by onPageStarted on the UI thread and read by JsBridge, whose methods WebView calls
     * on a background thread, so writes must be visible across threads.
     */
    @Volatile
    private var currentPageUrl: String? = null


    override fun getLayoutId(): Int {
        return R.layout.feed_detail_frag
    }


    /**
     * Always consumes the back press: steps back in WebView history when possible, otherwise
     * leaves through navigateBack.
     */
    override fun onBackPressed(): Boolean {
        if (view?.findViewById<WebView>(ViewIds.wvContent)!!.canGoBack()) {
            view?.findViewById<WebView>(ViewIds.wvContent)!!.goBack()
        } else {
            navigateBack()
        }
        return true
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        eventId = activity?.intent?.getStringExtra("eventId")
        val toLeaderBoard = activity?.intent?.getBooleanExtra("toLeaderBoard", false)
        // A missing user id becomes an empty string, so the query then reads userId=&eventId=...
        val userId = viewModel!!.currentUserId() ?: ""

        // With an event id, the header is hidden and the refresh layout is pushed down by the
        // status bar height.
        if (!eventId.isNullOrEmpty()) {
            setHeaderVisibility(View.GONE)
            (view.findViewById<SwipeRefreshLayout>(ViewIds.swFeed)!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin = UiHelpersKt.getStatusBarHeight(requireActivity())
        }

        // build URL
        val url: String?
        if (!initialUrl.isNullOrEmpty()) {
            url = initialUrl
        } else {
            // Example: base B, userId 7 and eventId 42 give
            // Bleaderboard?userId=7&eventId=42&userType=passenger; without the flag the path is
            // events-detail instead.
            url = if (toLeaderBoard == true) {
                //show leaderboard View
                viewModel!!.getBaseUrl() + "leaderboard?userId=" + userId + "&eventId=" + eventId + "&userType=passenger"
            } else {
                //show event detail View
                viewModel!!.getBaseUrl() + "events-detail?userId=" + userId + "&eventId=" + eventId + "&userType=passenger"
            }
        }

        // Set before the null check so the bridge compares origins against the URL actually built.
        loadedUrl = url

        // load url
        if (url == null) return

        val wvContent = view.findViewById<WebView>(ViewIds.wvContent)!!
        UiHelpersKt.configureWebView(wvContent)

        wvContent.loadUrl(url)
        wvContent.webViewClient = object : WebViewClient() {
            override fun onPageStarted(
                webView: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
               // Updated on every page start, so the bridge checks the page now shown, not the
               // first one loaded.
               this@FeedDetailFragment.currentPageUrl = url
               this@FeedDetailFragment.view?.findViewById<WebView>(ViewIds.wvContent)?.showView()
                // Hiding the empty view here brings content back after an earlier error.
                this@FeedDetailFragment.view?.findViewById<View>(ViewIds.viewEmpty)?.hideView()
                super.onPageStarted(webView, url, favicon)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // WebView reports failures of any resource, subresources included, so any failed
                // request switches to the error state.
                this@FeedDetailFragment.view?.findViewById<WebView>(ViewIds.wvContent)?.resetView()
                this@FeedDetailFragment.showWebError()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                // URLs that buildDeepLinkIntent maps to an intent leave the WebView; an
                // ACTION_VIEW intent also finishes the host activity. Returning false lets the
                // WebView load every other URL itself.
                val trimmed = url?.trim()
                val intent = buildDeepLinkIntent(trimmed, requireContext())

                if (intent != null) {
                    startActivity(intent)
                    if (intent.action == Intent.ACTION_VIEW) {
                        activity?.finish()
                    }
                    return true
                }

                return false
            }
        }

        view.findViewById<SwipeRefreshLayout>(ViewIds.swFeed)!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
               // The indicator is switched off at once, before the reload starts, not when the
               // page finishes.
               this@FeedDetailFragment.view?.findViewById<SwipeRefreshLayout>(ViewIds.swFeed)!!.isRefreshing = false
               this@FeedDetailFragment.view?.findViewById<WebView>(ViewIds.wvContent)!!.reload()
            }
        })

        val vto = view.findViewById<SwipeRefreshLayout>(ViewIds.swFeed)!!.viewTreeObserver

        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
               // Pull-to-refresh is enabled only while the WebView is scrolled to its top, so a
               // downward swipe inside a scrolled page scrolls it instead of refreshing.
               this@FeedDetailFragment.view?.findViewById<SwipeRefreshLayout>(ViewIds.swFeed)!!.isEnabled =
                   this@FeedDetailFragment.view?.findViewById<WebView>(ViewIds.wvContent)!!.scrollY == 0
            }
        })

        // Exposes JsBridge to page scripts as window.JSBridge.
        wvContent.addJavascriptInterface(JsBridge(), "JSBridge")
    }


    fun getEventId(): String? {
        return eventId
    }


    /**
     * When this activity was started for a result, opens HomeActivity; otherwise opens
     * EventsActivity with request code 1. In both cases the current activity then finishes.
     */
    private fun navigateBack() {
        val activity = getActivity()
        if (activity?.callingActivity != null) {
            startActivity(Intent(requireActivity(), HomeActivity::class.java))
        } else {
            startActivityForResult(Intent(requireActivity(), EventsActivity::class.java), 1)
        }
        getActivity()?.finish()
    }

    private fun showWebError() {
        view?.findViewById<View>(ViewIds.viewEmpty)?.showView()
        view?.findViewById<ImageView>(ViewIds.imvEmpty)?.setBackgroundResource(R.drawable.bg_empty_webview)
        view?.findViewById<TextView>(ViewIds.tvNoTransaction)?.text = getString(R.string.website_error)
    }

    /**
     * Scheme and host match ignoring case, port exactly; Uri.getPort gives -1 when no port is
     * written, so an explicit :443 does not match an implied one. Null URLs or a page without
     * scheme or host fail.
     */
    private fun isSameOrigin(pageUrl: String?, baseUrl: String?): Boolean {
        if (pageUrl == null || baseUrl == null) return false
        val page = Uri.parse(pageUrl)
        val base = Uri.parse(baseUrl)
        return page.scheme != null && page.host != null &&
            page.scheme.equals(base.scheme, ignoreCase = true) &&
            page.host.equals(base.host, ignoreCase = true) &&
            page.port == base.port
    }

    inner class JsBridge {
        @JavascriptInterface
        fun showMessageInNative(message: String) {
            // Messages from a page of another origin are dropped without any reply.
            if (!isSameOrigin(currentPageUrl, loadedUrl)) return
            val rb = Gson().fromJson(message, JsMessage::class.java)

            // Any action other than the three below is ignored.
            when (rb.action) {
                "closeEventUIView" -> this@FeedDetailFragment.navigateBack()
                "shareEventUIView" -> {
                    var shareUrl: String? = rb.shareUrl
                    val referralCode = viewModel!!.referralCode()
                    if (!shareUrl.isNullOrEmpty()) {
                        // Example: X?e=1 with code R becomes
                        // X?e=1&appId=examplecab_p&referralCode=R&userType=passenger; a null or
                        // empty URL is passed on unchanged.
                        shareUrl = shareUrl + "&appId=examplecab_p&referralCode=" + referralCode + "&userType=passenger"
                    }

                    clearSnackbars()
                    viewModel!!.getShortLink(shareUrl, getEventId(), context = requireActivity())
                }
                "shareLeaderboardView" -> {
                    var shareUrl: String? = rb.shareUrl
                    if (!shareUrl.isNullOrEmpty()) {
                        shareUrl = shareUrl + "&appId=examplecab_p&referralCode=" + viewModel!!.referralCode()
                        // Unlike the event share, userType is appended only when the URL does not
                        // already carry it.
                        if (!shareUrl.contains("userType=passenger")) {
                            shareUrl = shareUrl + "&userType=passenger"
                        }
                    }

                    clearSnackbars()
                    // Passes "leaderboard" as the third argument, which the event share omits.
                    viewModel!!.getShortLink(shareUrl, getEventId(), "leaderboard", requireActivity())
                }
            }
        }
    }
}
