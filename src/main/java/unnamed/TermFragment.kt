package unnamed

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject

/**
 * Shows the terms of use, or the privacy policy when opened by the About page's
 * "com.example.rides.privacy:" link, in a web view.
 */
class TermFragment @Inject constructor() : BaseFragment<TermViewModel>() {

    override fun getLayoutId(): Int = R.layout.term_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isPrivacy = activity?.intent?.dataString?.contains("privacy") == true
        val url = if (isPrivacy) viewModel?.getPolicyUrl() else viewModel?.getTermsUrl()
        val webView = view.findViewById<WebView>(R.id.wvTerm)!!
        webView.webViewClient = WebViewClient()
        if (!url.isNullOrEmpty()) webView.loadUrl(url)
    }
}
