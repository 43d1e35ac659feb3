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
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.profile.ProfileActivity;
import com.ralvalix.pegasus.ui.sign.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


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
    }
}
