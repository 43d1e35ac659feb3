/*
 * Screen that shares referral text through the system share chooser and, when isReferralEligible
 * allows, shows a line, a label and a button that open ReferralActivity. onViewCreated wires two
 * click handlers. Share asks the view model for share content, and the content LiveData, observed
 * once, passes it through dispatchShare to shareReferral. The Referral button starts
 * ReferralActivity with request code 1001, and a RESULT_OK return makes onActivityResult hide the
 * three referral views again.
 */
package unnamed;

import androidx.lifecycle.Observer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvalix.pegasus.ui.referral.ReferralActivity;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.TextView;

import javax.inject.Inject;

/**
 * Lets the user share a referral and, when eligible, open the referral code screen.
 */
public final class ReferralFragment extends BaseFragment<ReferViewModel> {
    static {
        // The Companion made here is created and discarded; no field keeps it.
        new Companion(null);
    }

    /**
     * Makes onViewCreated register the content observer at most once per fragment instance, even
     * when the view is rebuilt; otherwise each rebuild would add an observer and one response
     * would open several choosers.
     */
    private boolean contentObserved;

    @Inject
    public ReferralFragment() {}

    /**
     * Static bridge that the LiveData observer calls; shareReferral ignores a null response.
     */
    public static final void dispatchShare(ReferralFragment fragment, ContentShareResponse it) {
        fragment.shareReferral(it);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        View view_line;
        View view_tvreferreferral;
        View view_btnreferral;
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code the Referral button uses and -1 is Activity.RESULT_OK, so a
        // cancelled return leaves the views as they were.
        if(requestCode == 1001 && resultCode == -1) {
            View view = this.getView();
            // getView() is null once the view is destroyed; the check below then throws instead of
            // skipping the view.
            if(view == null) {
                view_line = null;
            }
            else {
                view_line = view.findViewById(ViewIds.line);
            }
            Intrinsics.checkNotNullExpressionValue(((Object)view_line), "line");
            UtilsKt.hideView(((View)view_line));
            View view1 = this.getView();
            if(view1 == null) {
                view_tvreferreferral = null;
            }
            else {
                view_tvreferreferral = view1.findViewById(ViewIds.tvReferReferral);
            }
            Intrinsics.checkNotNullExpressionValue(((Object)view_tvreferreferral), "tvReferReferral");
            UtilsKt.hideView(((View)view_tvreferreferral));
            View view2 = this.getView();
            if(view2 == null) {
                view_btnreferral = null;
            }
            else {
                view_btnreferral = view2.findViewById(ViewIds.btnReferral);
            }
            Intrinsics.checkNotNullExpressionValue(((Object)view_btnreferral), "btnReferral");
            // This matches the not-eligible branch of onViewCreated, so after a successful return
            // the entry point disappears without calling isReferralEligible again.
            UtilsKt.hideView(((View)view_btnreferral));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.refer_frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.setHasOptionsMenu(true);
        ReferViewModel viewModel = (ReferViewModel)this.getViewModel();
        Intrinsics.checkNotNull(viewModel);
        viewModel.getPageLiveData();
        View view1 = this.getView();
        // Each lookup reads getView() again and throws through the null check if the view or the
        // id is missing.
        View bshare = view1 == null ? null : view1.findViewById(ViewIds.btnShare);
        Intrinsics.checkNotNullExpressionValue(bshare, "btnShare");
        // The generic invoke(Object) casts its argument to View, calls the typed invoke and
        // returns Unit as Function1 requires.
        final class ShareClickAction extends Lambda implements Function1 {
            @Override
            public Object invoke(Object p1) {
                this.invoke(((View)p1));
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                ReferViewModel referViewModel = (ReferViewModel)ReferralFragment.this.getViewModel();
                Intrinsics.checkNotNull(referViewModel);
                // The share sheet does not open here; it opens from the content LiveData observer
                // below through dispatchShare.
                referViewModel.getContentShare();
            }

            public ShareClickAction() {
                super(1);
            }
        }
        UtilsKt.setClickTrackingListener(bshare, new ShareClickAction());
        View view2 = this.getView();
        View btn = view2 == null ? null : view2.findViewById(ViewIds.btnReferral);
        Intrinsics.checkNotNullExpressionValue(btn, "btnReferral");
        final class ReferralClickAction extends Lambda implements Function1 {
            @Override
            public Object invoke(Object p1) {
                this.invoke(((View)p1));
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Intent intent = new Intent(ReferralFragment.this.getActivity(), ReferralActivity.class);
                intent.putExtra("isFromEditProfile", false);
                // 1001 is the value onActivityResult checks before it hides the referral views.
                ReferralFragment.this.startActivityForResult(intent, 1001);
            }

            public ReferralClickAction() {
                super(1);
            }
        }
        UtilsKt.setClickTrackingListener(btn, new ReferralClickAction());
        ReferViewModel contentViewModel = (ReferViewModel)this.getViewModel();
        Intrinsics.checkNotNull(contentViewModel);
        if(!this.contentObserved) {
            this.contentObserved = true;
            // The fragment, not the view's lifecycle, is the owner, so the observer lives as long
            // as the fragment and the flag prevents duplicates.
            contentViewModel.getContentLiveData().observe(this, new Observer<ContentShareResponse>() {
                @Override
                public final void onChanged(ContentShareResponse response) {
                    ReferralFragment.dispatchShare(ReferralFragment.this, response);
                }
            });
        }
        // Eligible users get the line, label and button shown with the enter-code prompt; all
        // others get the three views hidden.
        if(this.isReferralEligible()) {
            View view3 = this.getView();
            View view_line = view3 == null ? null : view3.findViewById(ViewIds.line);
            Intrinsics.checkNotNullExpressionValue(((Object)view_line), "line");
            UtilsKt.showView(((View)view_line));
            View view4 = this.getView();
            View view_referreferral = view4 == null ? null : view4.findViewById(ViewIds.tvReferReferral);
            Intrinsics.checkNotNullExpressionValue(((Object)view_referreferral), "tvReferReferral");
            UtilsKt.showView(((View)view_referreferral));
            View view5 = this.getView();
            View view_btnreferral = view5 == null ? null : view5.findViewById(ViewIds.btnReferral);
            Intrinsics.checkNotNullExpressionValue(((Object)view_btnreferral), "btnReferral");
            UtilsKt.showView(((View)view_btnreferral));
            View view6 = this.getView();
            ((TextView)(view6 == null ? null : view6.findViewById(ViewIds.tvReferReferral))).setText(this.getString(R.string.enter_code_to_get_bonus));
            // Returning here skips the hide block below.
            return;
        }
        View view7 = this.getView();
        View view_line1 = view7 == null ? null : view7.findViewById(ViewIds.line);
        Intrinsics.checkNotNullExpressionValue(((Object)view_line1), "line");
        UtilsKt.hideView(((View)view_line1));
        View view8 = this.getView();
        View view_referreferral1 = view8 == null ? null : view8.findViewById(ViewIds.tvReferReferral);
        Intrinsics.checkNotNullExpressionValue(((Object)view_referreferral1), "tvReferReferral");
        UtilsKt.hideView(((View)view_referreferral1));
        View view9 = this.getView();
        View view_btnreferral1 = view9 == null ? null : view9.findViewById(ViewIds.btnReferral);
        Intrinsics.checkNotNullExpressionValue(((Object)view_btnreferral1), "btnReferral");
        UtilsKt.hideView(((View)view_btnreferral1));
    }

    /**
     * Returns true only when referral is enabled or available, the referral has not expired, no
     * code has been entered and the referral count is 0. For example, enabled with no code and
     * count 0 gives true, while count 2 falls through to false.
     */
    public final boolean isReferralEligible() {
        ReferViewModel viewModel = (ReferViewModel)this.getViewModel();
        Intrinsics.checkNotNull(viewModel);
        Referral referralInfo = viewModel.getReferralStats();
        boolean eligible = true;
        String expiryDate;
        boolean expired;
        // Expired only when the flag is set and the expiry date has already passed
        if(referralInfo != null && (expiryDate = referralInfo.getExpiryDate()) != null && expiryDate.length() > 0
                && Intrinsics.areEqual(referralInfo.isExpired(), Boolean.TRUE)
                && DateUtils.INSTANCE.parseDate(expiryDate).getTime() - System.currentTimeMillis() < 0L) {
            expired = true;
        }
        else {
            // A null referral, a null or empty date, a flag that is null or false, or a date still
            // ahead all end here; a TRUE flag with a date one hour ahead gives a positive
            // difference, so expired stays false.
            expired = false;
        }
        ReferViewModel viewModel1 = (ReferViewModel)this.getViewModel();
        Intrinsics.checkNotNull(viewModel1);
        // When referral is neither enabled nor available, the user is not eligible, whatever the
        // expiry.
        if(!viewModel1.isReferralEnabled()) {
            ReferViewModel viewModel2 = (ReferViewModel)this.getViewModel();
            Intrinsics.checkNotNull(viewModel2);
            if(!viewModel2.isReferralAvailable()) {
                return false;
            }
        }
        // An expired referral or a code already entered goes straight to the final false.
        if(!expired) {
            ReferViewModel viewModel3 = (ReferViewModel)this.getViewModel();
            Intrinsics.checkNotNull(viewModel3);
            if(!viewModel3.hasEnteredReferralCode()) {
                ReferViewModel viewModel4 = (ReferViewModel)this.getViewModel();
                Intrinsics.checkNotNull(viewModel4);
                if(!viewModel4.isReferralEnabled()) {
                    ReferViewModel viewModel5 = (ReferViewModel)this.getViewModel();
                    Intrinsics.checkNotNull(viewModel5);
                    if(!viewModel5.isReferralAvailable()) {
                        return eligible;
                    }
                }
                ReferViewModel viewModel6 = (ReferViewModel)this.getViewModel();
                Intrinsics.checkNotNull(viewModel6);
                // Only a zero count makes the user eligible; any positive count falls through to
                // false.
                if(viewModel6.getReferralCount() == 0) {
                    return eligible;
                }
            }
        }
        return false;
    }

    /**
     * Opens the share chooser with the subject and text from the response's social media section;
     * a null response does nothing, but a null section throws from checkNotNull.
     */
    public final void shareReferral(ContentShareResponse response) {
        if(response == null) {
            return;
        }
        ContentShareResponse.SocialMedia socialMedia = response.getSocialMedia();
        Intrinsics.checkNotNull(socialMedia);
        String sendReferFriends = socialMedia.getSendReferFriends();
        ContentShareResponse.SocialMedia socialMedia1 = response.getSocialMedia();
        Intrinsics.checkNotNull(socialMedia1);
        String sendReferFriendsSubject = socialMedia1.getSendReferFriendsSubject();
        Intent intent = new Intent();
        // ACTION_SEND with type text/plain lets apps that accept plain text appear in the chooser,
        // which is titled with share_via.
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", sendReferFriendsSubject);
        intent.putExtra("android.intent.extra.TEXT", sendReferFriends);
        intent.setType("text/plain");
        this.startActivity(Intent.createChooser(intent, this.getString(R.string.share_via)));
    }

    /**
     * Empty holder; the constructor that takes a marker only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
