package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.data.source.QUpVoipImpl;
import com.ralvalix.pegasus.ui.profile.ProfileActivity;
import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity;
import com.ralvalix.pegasus.ui.profile.personal_info.PersonalInfoActivity;
import com.ralvalix.pegasus.ui.sign.SignInActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;


/** The profile screen, reached from Home's account tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private AppRun run;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /** Home's account tab opens the profile, as the app does. */
    private Activity openProfile() throws Exception {
        Activity home = open(run.signIn());
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_account);
        click(view(home, R.id.tvTextViewProfile));
        Intent next = nextStarted(home);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** Log out tells the server, clears the session and returns to sign-in. */
    @Test
    public void loggingOutEndsTheSessionAndOpensSignIn() throws Exception {
        Activity profile = openProfile();
        click(view(profile, R.id.tvLogout));
        waitUntil("the logout", () -> !run.backend.store().received("logout").isEmpty());
        Intent next = nextStarted(profile);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(profile.isFinishing());
        assertNull(((BaseApplication) RuntimeEnvironment.getApplication()).localStore.getUserInfo());
        assertTrue(stoppedServices().contains(QUpVoipImpl.class.getName()));
    }

    /** The profile shows the customer's default tip; a new one is sent to the server and kept as the customer's tip. */
    @Test
    public void theDefaultTipIsShownAndChanged() throws Exception {
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi")
                .put("paymentClearanceHouses", new JSONArray().put(BackendStandIn.json("type", "credit", "gateway", "Authorize", "isActive", true)));
        Activity profile = openProfile();
        TextView tip = view(profile, R.id.tvTipValue);
        assertEquals("0%", tip.getText().toString());

        click(view(profile, R.id.tvDefaultTip));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTipValue)).setText("15");
        click(dialog.findViewById(R.id.btnSave));
        waitUntil("the new tip", () -> "15%".equals(tip.getText().toString()));
        assertEquals(15, run.backend.store().user(AppRun.USER).getInt("tips"));
        assertEquals(15, ((BaseApplication) RuntimeEnvironment.getApplication()).localStore.getUserInfo().getTips());
    }

    /** Personal info shows the stored profile; its edit action opens the profile editor. */
    @Test
    public void personalInfoShowsTheProfileAndOpensTheEditor() throws Exception {
        Activity profile = openProfile();
        click(view(profile, R.id.ctlPersonalInfo));
        Activity info = open(nextStarted(profile));
        assertEquals(PersonalInfoActivity.class, info.getClass());
        assertEquals("Ada", AppRun.<TextView>view(info, R.id.tvFirstName).getText().toString());
        assertEquals("Lovelace", AppRun.<TextView>view(info, R.id.tvLastName).getText().toString());
        assertEquals("ada@example.com", AppRun.<TextView>view(info, R.id.tvMail).getText().toString());
        assertEquals(info.getString(R.string.female), AppRun.<TextView>view(info, R.id.tvGenderValue).getText().toString());

        shadowOf(info).clickMenuItem(R.id.actionEdit);
        Intent edit = nextStarted(info);
        assertEquals(ProfileEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("from", 0));
    }

    private List<String> stoppedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }
}
