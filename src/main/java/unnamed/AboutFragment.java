/*
 * Shows an about screen in one of two ways: contact details, version and links in a scroll
 * container, or a remote HTML page in a web view. onViewCreated subscribes to the presenter's
 * about config, and each value it emits goes to showContent. showContent picks the default,
 * customized or HTML path from the config's contentFrom field. The two text paths hide the web
 * view and fill text views with HTML built from string resources and a link color. The HTML path
 * does the reverse and sends tel: and mailto: links to dial and send intents.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.TextView;

import java.util.ArrayList;

import javax.inject.Inject;

public class AboutFragment extends BaseFragment<AboutViewModel> {

    /**
     * Empty constructor marked with javax.inject so the dependency graph can create the fragment.
     */
    @Inject
    public AboutFragment() {
    }

    @Override
    public int getLayoutId() {
        // The about_frag layout supplies every view looked up below through ViewIds.
        return R.layout.about_frag;
    }

    @Override
    public boolean allowsBackNavigation() {
        // Handles a back press itself only when the web view is visible and has history: it steps
        // back one page and returns true. Otherwise it returns false, as on both text paths, where
        // the web view is hidden.
        View view = getView();
        if (((WebView) (view == null ? null : view.findViewById(ViewIds.wvAbout))).getVisibility() == View.VISIBLE) {
            view = getView();
            if (((WebView) (view == null ? null : view.findViewById(ViewIds.wvAbout))).canGoBack()) {
                view = getView();
                ((WebView) (view == null ? null : view.findViewById(ViewIds.wvAbout))).goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        AboutViewModel presenter = getPresenter();
        Intrinsics.checkNotNull(presenter);
        // The observation is tied to the view lifecycle owner, so it ends when the view is
        // destroyed and each re-created view subscribes again. Every emitted value, including
        // null, is rendered again through showContent.
        presenter.getAbout().observe(getViewLifecycleOwner(), new Observer<AppConfig.About.AboutPax>() {
            @Override
            public final void onChanged(AppConfig.About.AboutPax aboutPax) {
                showContent(aboutPax);
            }
        });
    }

    /**
     * Picks the layout by contentFrom. A null config uses the default texts. "customized" uses the
     * config's email, site and phones. "html" loads the presenter's host URL plus the config's
     * htmlUrl. Any other value falls back to the default texts. The text branches show the website
     * line and container here as well.
     */
    public final void showContent(AppConfig.About.AboutPax about) {
        if (about == null) {
            showDefaultContent();
        } else if (Intrinsics.areEqual(about.getContentFrom(), "customized")) {
            View view = getView();
            UtilsKt.showView(view == null ? null : view.findViewById(ViewIds.tvWebSite));
            view = getView();
            UtilsKt.showView(view == null ? null : view.findViewById(ViewIds.scContainerAbout));
            // Phones are passed only when enablePhone is true. A null list makes
            // showCustomContactInfo pick the email-only sentence.
            showCustomContactInfo(
                about.getEmail(),
                about.getSite(),
                about.getEnablePhone() ? about.getPhone() : null);
        } else if (Intrinsics.areEqual(about.getContentFrom(), "html")) {
            AboutViewModel presenter = getPresenter();
            Intrinsics.checkNotNull(presenter);
            loadHtmlContent(presenter.getHostUrl(), about.getHtmlUrl());
        } else {
            View view = getView();
            UtilsKt.showView(view == null ? null : view.findViewById(ViewIds.tvWebSite));
            view = getView();
            UtilsKt.showView(view == null ? null : view.findViewById(ViewIds.scContainerAbout));
            showDefaultContent();
        }
    }

    /**
     * Fills the text layout from the customized values and returns without changes if no activity
     * is attached. Phones are joined with "; " between entries: three phones give link1; link2;
     * link3. A null or empty list leaves the builder empty, so the text_if_you sentence is chosen
     * instead of text_if_you_or.
     */
    public final void showCustomContactInfo(String email, String website, ArrayList<String> phones) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View view = getView();
        UtilsKt.hideView(view == null ? null : view.findViewById(ViewIds.wvAbout));
        view = getView();
        UtilsKt.showView(view == null ? null : view.findViewById(ViewIds.scContainerAbout));
        view = getView();
        UtilsKt.showView(view == null ? null : view.findViewById(ViewIds.tvWebSite));
        // The version line is the app_version label with a fixed build string literal appended; it
        // is not read at runtime.
        String versionText = Intrinsics.stringPlus(getString(R.string.app_version), " 4.6.5100 (R82414)");
        view = getView();
        ((TextView) view.findViewById(ViewIds.tvVersion)).setText(versionText);
        // The resolved link color is formatted into the email and phone resource strings along
        // with the address or number.
        int colorRes = UtilsKt.getColorRes(activity, R.color.link_color);
        String emailHtml = getString(R.string.app_email_support, String.valueOf(colorRes), email, email);
        Intrinsics.checkNotNullExpressionValue(emailHtml, "getString(R.string.app_email_support, linkColor.toString(), emailSupport, emailSupport)");
        StringBuilder stringBuilder = new StringBuilder();
        if (phones != null && !phones.isEmpty()) {
            int size = phones.size();
            for (IndexedValue<String> entry : CollectionsKt.withIndex(phones)) {
                int i = entry.getIndex();
                String phone = (String) entry.getValue();
                stringBuilder.append(getString(R.string.phone_number_support, Integer.valueOf(colorRes), phone, phone));
                // A separator follows every entry except the last, checked against the size read
                // before the loop.
                if (i < size - 1) {
                    stringBuilder.append("; ");
                }
            }
        }
        view = getView();
        TextView textView = (TextView) view.findViewById(ViewIds.tvReadTerm);
        // The terms and privacy link targets are fixed literals formatted into the info string.
        // The movement method set next makes the links in the formatted text respond to taps.
        textView.setText(HtmlFormatter.format(getString(R.string.to_get_more_info, "com.example.rides.terms:", "com.example.rides.privacy:"), 63));
        view = getView();
        ((TextView) view.findViewById(ViewIds.tvReadTerm)).setMovementMethod(LinkMovementMethod.getInstance());
        // An empty builder means there are no phone links, so only the email markup is inserted.
        if (stringBuilder.length() == 0) {
            view = getView();
            TextView textView2 = (TextView) view.findViewById(ViewIds.tvIfYou);
            textView2.setText(HtmlFormatter.format(getString(R.string.text_if_you, emailHtml), 63));
        } else {
            view = getView();
            TextView textView3 = (TextView) view.findViewById(ViewIds.tvIfYou);
            textView3.setText(HtmlFormatter.format(getString(R.string.text_if_you_or, emailHtml, stringBuilder.toString()), 63));
        }
        // Each link-bearing text view needs its own LinkMovementMethod, or its links are shown but
        // cannot be tapped.
        view = getView();
        ((TextView) view.findViewById(ViewIds.tvIfYou)).setMovementMethod(LinkMovementMethod.getInstance());
        view = getView();
        TextView textView4 = (TextView) view.findViewById(ViewIds.tvWebSite);
        textView4.setText(HtmlFormatter.format(getString(R.string.website, website, website), 63));
        view = getView();
        ((TextView) view.findViewById(ViewIds.tvWebSite)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same layout steps as showCustomContactInfo, but every value comes from string resources and
     * there is at most one support phone. It returns early when no activity is attached.
     */
    public final void showDefaultContent() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View view = getView();
        UtilsKt.hideView(view == null ? null : view.findViewById(ViewIds.wvAbout));
        view = getView();
        UtilsKt.showView(view == null ? null : view.findViewById(ViewIds.scContainerAbout));
        view = getView();
        UtilsKt.showView(view == null ? null : view.findViewById(ViewIds.tvWebSite));
        String versionLabel = getString(R.string.app_version);
        Intrinsics.checkNotNullExpressionValue(versionLabel, "getString(R.string.app_version)");
        String versionText = Intrinsics.stringPlus(versionLabel, " 4.6.5100 (R82414)");
        view = getView();
        ((TextView) view.findViewById(ViewIds.tvVersion)).setText(versionText);
        int colorRes = UtilsKt.getColorRes(activity, R.color.link_color);
        String emailSupport = getString(R.string.email_support);
        Intrinsics.checkNotNullExpressionValue(emailSupport, "getString(R.string.email_support)");
        String phoneSupport = getString(R.string.phone_support);
        Intrinsics.checkNotNullExpressionValue(phoneSupport, "getString(R.string.phone_support)");
        String website = getString(R.string.app_website);
        Intrinsics.checkNotNullExpressionValue(website, "getString(R.string.app_website)");
        String emailHtml = getString(R.string.app_email_support, String.valueOf(colorRes), emailSupport, emailSupport);
        Intrinsics.checkNotNullExpressionValue(emailHtml, "getString(R.string.app_email_support, linkColor.toString(), emailSupport, emailSupport)");
        // The phone string gets two forms of the same number: one with all spaces removed and one
        // formatted by PhoneNumberUtils.
        String phoneHtml = getString(R.string.phone_number_support, Integer.valueOf(colorRes), StringUtils.replaceText(phoneSupport, " ", "", false, 4, null), PhoneNumberUtils.formatNumber(phoneSupport));
        Intrinsics.checkNotNullExpressionValue(phoneHtml,
            "getString(\n            R.string.phone_number_support,\n            linkColor,\n            phoneSupport.replace(\" \", \"\"),\n            PhoneNumberUtils.formatNumber(phoneSupport)\n        )");
        String text = getString(R.string.to_get_more_info, "com.example.rides.terms:", "com.example.rides.privacy:");
        view = getView();
        TextView textView = (TextView) view.findViewById(ViewIds.tvReadTerm);
        textView.setText(HtmlFormatter.format(text, 63));
        view = getView();
        ((TextView) view.findViewById(ViewIds.tvReadTerm)).setMovementMethod(LinkMovementMethod.getInstance());
        // An empty phone_support resource selects the email-only sentence, just as an empty phone
        // list does in showCustomContactInfo.
        if (phoneSupport.length() == 0) {
                text = getString(R.string.text_if_you, emailHtml);
                view = getView();
                TextView textView2 = (TextView) view.findViewById(ViewIds.tvIfYou);
                textView2.setText(HtmlFormatter.format(text, 63));
            } else {
                text = getString(R.string.text_if_you_or, emailHtml, phoneHtml);
                view = getView();
                TextView textView3 = (TextView) view.findViewById(ViewIds.tvIfYou);
                textView3.setText(HtmlFormatter.format(text, 63));
            }
        view = getView();
        ((TextView) view.findViewById(ViewIds.tvIfYou)).setMovementMethod(LinkMovementMethod.getInstance());
        // The website value fills both placeholders of the website string.
        text = getString(R.string.website, website, website);
        view = getView();
        TextView textView4 = (TextView) view.findViewById(ViewIds.tvWebSite);
        textView4.setText(HtmlFormatter.format(text, 63));
        view = getView();
        ((TextView) view.findViewById(ViewIds.tvWebSite)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Switches to the web view path and returns early when no activity is attached. It shows the
     * web view, hides the text container and website line, applies the shared web view setup and
     * installs a client before loading. The URL is hostUrl joined directly to htmlUrl with nothing
     * inserted, so any slash between them must already be part of one of the values.
     */
    @SuppressLint(value = {"SetJavaScriptEnabled"})
    public final void loadHtmlContent(String hostUrl, String htmlUrl) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View view = getView();
        UtilsKt.showView(view == null ? null : view.findViewById(ViewIds.wvAbout));
        view = getView();
        UtilsKt.hideView(view == null ? null : view.findViewById(ViewIds.scContainerAbout));
        view = getView();
        UtilsKt.hideView(view == null ? null : view.findViewById(ViewIds.tvWebSite));
        view = getView();
        UiHelpersKt.configureWebView((WebView) view.findViewById(ViewIds.wvAbout));
        view = getView();
        ((WebView) view.findViewById(ViewIds.wvAbout)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                // Clears any snackbars still shown once a page finishes loading.
                UtilsKt.clearSnackbars();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Intent intent;
                Intrinsics.checkNotNullParameter(url, "url");
                // A URL containing tel: opens the dialer with that URL as data. If starting the
                // dialer throws, a toast says the device cannot place calls. Either way true is
                // returned, so the web view never loads the URL itself.
                if (StringUtils.containsText(url, "tel:", false, 2, null)) {
                    try {
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    } catch (Throwable th) {
                        UtilsKt.showToastFromResource(activity, R.string.device_not_support_call, true);
                    }
                    return true;
                } else if (StringUtils.containsText(url, "mailto:", false, 2, null)) {
                    // A mailto: URL becomes a plain-text send intent shown through a chooser. The
                    // address is the URL with its first mailto: removed, put in EXTRA_EMAIL. A
                    // failure is swallowed, and the URL still counts as handled.
                    try {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{StringUtils.replaceFirstText(url, "mailto:", "", false, 4, null)});
                        startActivity(Intent.createChooser(intent, "Send email"));
                    } catch (Throwable th2) {
                    }
                    return true;
                } else {
                    // Any other URL gets the default WebViewClient decision.
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }
        });
        view = getView();
        ((WebView) view.findViewById(ViewIds.wvAbout)).loadUrl(Intrinsics.stringPlus(hostUrl, htmlUrl));
    }
}
