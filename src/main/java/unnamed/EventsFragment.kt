/*
 * Loads the events list page into a WebView and routes in-app links to native screens. The base
 * url and user id come from FeedDetailPresenter. A load error shows the empty view, and
 * pull-to-refresh reloads the page.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject

/**
 * The events (quests) list page of the fleet's events site. Links to the app's own screens open
 * them; other links load in place.
 */
class EventsFragment @Inject constructor() : BaseFragment<FeedDetailPresenter>() {

    override fun getLayoutId(): Int = R.layout.feed_detail_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a base url the method returns here, leaving the WebView unconfigured and blank.
        val baseUrl = viewModel?.getBaseUrl() ?: return
        // A missing user id still loads the page, with an empty userId parameter.
        val userId = viewModel?.currentUserId() ?: ""
        val wvContent = view.findViewById<WebView>(ViewIds.wvContent)!!
        UiHelpersKt.configureWebView(wvContent)
        wvContent.webViewClient = object : WebViewClient() {
            override fun onReceivedError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Uses the fragment's current view, which is null once the view is destroyed, so
                // errors that arrive later change nothing.
                this@EventsFragment.view?.findViewById<View>(ViewIds.viewEmpty)?.showView()
            }

            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                // A null intent means the url is not an app screen; returning false lets the
                // WebView load it itself.
                val intent = buildDeepLinkIntent(url?.trim(), requireContext()) ?: return false
                startActivity(intent)
                return true
            }
        }
        // baseUrl ends with "/", so a user id of 42 gives baseUrl followed by
        // "events?userId=42&userType=passenger".
        wvContent.loadUrl(baseUrl + "events?userId=" + userId + "&userType=passenger")
        val swFeed = view.findViewById<SwipeRefreshLayout>(ViewIds.swFeed)!!
        swFeed.setOnRefreshListener {
            // The spinner is cleared at once rather than when the reload finishes.
            swFeed.isRefreshing = false
            wvContent.reload()
        }
    }
}
