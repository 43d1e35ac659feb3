/*
 * Shows the update-app screen, with a "what's new" list and buttons to update now, remind later or
 * decline. The fields are injected, and fromScreen is also saved in the instance state and
 * restored on recreation. fromScreen decides whether the screen forces the update and where the
 * user goes afterwards. Update now tries to launch or open a store listing. Remind later and
 * decline both go through navigateToNextScreen, and decline first tells the presenter.
 */
package unnamed;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity;
import com.mivitra.ashevilletaxi.R;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

/**
 * Injectable fragment representing the update app screen
 */
public final class InjectableFragment extends BaseFragment<UpdateViewModel>
{
    /**
     * Trimmed before use. When null or empty, this app's own package is used instead; a value
     * starting with "http" is opened as a URL as given.
     */
    @Inject
    @Nullable
    public String appPackageName;
    @Inject
    @Nullable
    public ArrayList<String> whatIsNewList;
    /**
     * 0 hides the remind-later and decline buttons and shows the force-update message; 1 and 2
     * choose the next screen; other values lead nowhere.
     */
    @Inject
    public int fromScreen;

    @Inject
    public InjectableFragment()
    {

    }

    public static final class Companion {

        public Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.update_frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same "FROM" key that onViewCreated reads back after recreation.
        outState.putInt("FROM", fromScreen);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restored only when saved state exists, so a fresh view keeps the injected value; a
        // missing key yields 0.
        if (savedInstanceState != null) {
            fromScreen = savedInstanceState.getInt("FROM", 0);
        }
        // The root is re-read before each lookup, and a null root gives a null view instead of a
        // failed lookup.
        View root = getView();
        View btnRemindLater = root == null ? null : root.findViewById(ViewIds.btnRemindLater);
        // Each button's click goes through a static helper that calls a single fragment action.
        UtilsKt.setClickTrackingListener(btnRemindLater, new Function1<View, Unit>() {
            /**
             * Invoked when a view is clicked.
             *
             * @param it the clicked view.
             */
            @Override
            public Unit invoke(View it) {
                InjectableFragment.onRemindLaterClicked(InjectableFragment.this);
                return Unit.INSTANCE;
            }
        });
        root = getView();
        View btnNoThank = root == null ? null : root.findViewById(ViewIds.btnNoThank);
        UtilsKt.setClickTrackingListener(btnNoThank, new Function1<View, Unit>() {
            /**
             * Invoked when a view is clicked.
             *
             * @param it the clicked view.
             */
            @Override
            public Unit invoke(View it) {
                InjectableFragment.onNoThanksClicked(InjectableFragment.this);
                return Unit.INSTANCE;
            }
        });
        root = getView();
        View btnUpdateNow = root == null ? null : root.findViewById(ViewIds.btnUpdateNow);
        UtilsKt.setClickTrackingListener(btnUpdateNow, new Function1<View, Unit>() {
            /**
             * Invoked when a view is clicked.
             *
             * @param it the clicked view.
             */
            @Override
            public Unit invoke(View it) {
                InjectableFragment.onUpdateNowClicked(InjectableFragment.this);
                return Unit.INSTANCE;
            }
        });

        Collection<String> whatIsNew = whatIsNewList;
        // A null list and an empty list both hide the "what's new" label.
        boolean isWhatIsNewEmpty = whatIsNew == null || whatIsNew.isEmpty();
        if (isWhatIsNewEmpty) {
            root = getView();
            View lbWhatIsNew = root == null ? null : root.findViewById(ViewIds.lbWhatIsNew);
            UtilsKt.hideView(lbWhatIsNew);
        }

        root = getView();
        TextView tv_WhatIsNew = (com.mivitra.lib.ui.TextView) (root == null ? null : root.findViewById(ViewIds.tv_WhatIsNew));

        ArrayList<String> whatIsNewItems = whatIsNewList;
        // Joins the items with newlines and prefixes each through BulletFormatter, so ["a","b"]
        // becomes "- a\n- b". A limit of -1 means no truncation, so "..." never appears; a null
        // list gives null text.
        CharSequence whatIsNewText = whatIsNewItems != null ?
                CollectionsKt.joinToString(whatIsNewItems, "\n",
                        "", "", -1,
                        "...", BulletFormatter.INSTANCE) : null;
        tv_WhatIsNew.setText(whatIsNewText);
        // Forced-update mode removes the remind-later and decline buttons and replaces the update
        // text with the force message.
        if (fromScreen == 0) {
            root = getView();
            Button button = (Button) (root == null ? null : root.findViewById(ViewIds.btnRemindLater));
            button.setVisibility(View.GONE);

            root = getView();
            button = (Button) (root == null ? null : root.findViewById(ViewIds.btnNoThank));
            button.setVisibility(View.GONE);

            root = getView();
            com.mivitra.lib.ui.TextView tvUpdate = (com.mivitra.lib.ui.TextView) (root == null ? null : root.findViewById(ViewIds.tvUpdate));

                String forceUpdateTxt = getString(R.string.update_message_force);
                tvUpdate.setText(forceUpdateTxt);
        }

        // Back navigation is turned off in every mode, not only the forced one.
        setBackEnabled(false);
    }

    /**
     * Does nothing without an attached activity. For mode 1, a non-null profile not yet edited
     * goes to profile editing; otherwise the user goes home. Mode 2 always goes home. Both modes
     * finish the current activity, and other modes stay on this screen.
     */
    public final void navigateToNextScreen(UserProfile item) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (fromScreen) {
            case 1:
                boolean needShowEditProfile;
                if (item != null) {
                    needShowEditProfile = !item.getEditedProfile();
                } else {
                    needShowEditProfile = false;
                }
                if (needShowEditProfile) {
                    startActivity(ProfileEditActivity.Companion.newIntent(activity, 2));
                } else {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                }
                activity.finish();
                return;
            case 2:
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.finish();
                return;
            default:
        }
    }

    /**
     * Moves on without telling the presenter, unlike skipUpdate, which records the decline first.
     */
    public final void proceedToNextScreen() {
        navigateToNextScreen(getPresenter().getProfile());
    }

    public final void skipUpdate() {
        getPresenter().declineUpdate();
        navigateToNextScreen(getPresenter().getProfile());
    }

    public final void openAppStore() {
        boolean isEmpty;
        if (appPackageName != null && appPackageName.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        if (!isEmpty) {
            Intent launchIntent = requireActivity().getPackageManager().getLaunchIntentForPackage(StringsKt.trim(appPackageName).toString());
            if (launchIntent != null) {
                try {
                    startActivity(launchIntent);
                    return;
                } catch (Throwable ignored) {
                }
            }
        }

        isEmpty = appPackageName == null || appPackageName.length() == 0;

        String packageName;
        if (isEmpty) {
            packageName = requireActivity().getPackageName();
        } else {
            packageName = StringsKt.trim(appPackageName).toString();
        }

        // Case-sensitive "http" prefix test; a URL-like value is used as the target unchanged.
        String storeUrl = StringUtils.startsWith(packageName, "http", false, 2, null) ? packageName : "market://details?id=" + packageName;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
            startActivity(intent);
        } catch (Throwable e) {
            Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
            startActivity(intent);
        }
    }

    /**
     * Static entry points used by the click listeners, each forwarding to one instance action.
     */
    public static final void onNoThanksClicked(InjectableFragment fragment) {
        fragment.skipUpdate();
    }

    public static final void onRemindLaterClicked(InjectableFragment fragment) {
        fragment.proceedToNextScreen();
    }

    public static final void onUpdateNowClicked(InjectableFragment fragment) {
        fragment.openAppStore();
    }
}
