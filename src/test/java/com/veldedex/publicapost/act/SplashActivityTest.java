/*
 * Robolectric tests of SplashActivity's sign-in flow. Google sign-in creates a Firebase user, and
 * the user is then posted to a local web API unless Prefs already marks them synced. A successful
 * post sets the synced flag and the user code. The billing check then stores whether the VIP
 * subscription is owned, and the flow ends by hiding the Google button and showing the Facebook
 * one. A Facebook login after that opens MainActivity. FirebaseAuth, the Facebook token, Prefs and
 * the billing service's owned set are all static, so setUp and tearDown reset them around each
 * test.
 */
package com.veldedex.publicapost.act;

import static com.veldedex.publicapost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;
import com.veldedex.publicapost.MainActivity;
import com.veldedex.publicapost.R;
import com.veldedex.publicapost.support.AppConstants;
import com.veldedex.publicapost.support.Prefs;

import localserver.WebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Kept so tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<SplashActivity> controller;
    private HttpServer webApi;

    @Before
    public void setUp() {
        // Clears the sign-ins left by earlier tests, since both are held statically.
        FirebaseAuth.getInstance().signOut();
        AccessToken.setCurrentAccessToken(null);
        usePrefs();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (webApi != null) {
            webApi.stop(0);
        }
        // The owned set outlives the test, so a test that marks the subscription owned would
        // otherwise leak it into the next one.
        InAppBillingService.setOwned(AppConstants.vipSubscriptionPackage, false);
    }

    /** Starts SplashActivity as the launcher does. */
    private SplashActivity start() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Checks that the manifest's launcher entry is SplashActivity before starting it with that
        // same Intent.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return controller.get();
    }

    private void startServer() throws Exception {
        webApi = WebApiServer.start(port(R.string.webapi));
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void googleResult(SplashActivity activity, int resultCode, Intent data) {
        activity.findViewById(R.id.googleLogin).performClick();
        // The Google button must start the sign-in action for a result. The test then answers it
        // with the given code and data.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Auth.GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(activity).receiveResult(signIn, resultCode, data);
    }

    private static void googleSignIn(SplashActivity activity) throws Exception {
        // The id token carries uid, email and name; "uid-ana" is expected later as the Firebase
        // user's uid.
        googleResult(activity, Activity.RESULT_OK, new Intent()
                .putExtra(Auth.GoogleSignInApi.EXTRA_ID_TOKEN, idToken("uid-ana", "ana@example.com", "Ana")));
    }

    @Test
    public void startShowsOnlyTheGoogleButton() {
        SplashActivity activity = start();
        assertTrue(shown(activity, R.id.googleLogin));
        assertFalse(shown(activity, R.id.facebookLogin));
        assertFalse(shown(activity, R.id.progressBar));
    }

    @Test
    public void googleSignInSyncsTheUserAndRoutesThroughBilling() throws Exception {
        startServer();
        SplashActivity activity = start();
        googleSignIn(activity);

        assertEquals("uid-ana", FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The Facebook button appears only at the end of the flow, so it marks that the post and
        // billing check have run.
        waitFor(() -> shown(activity, R.id.facebookLogin));
        assertTrue(Prefs.isSynced());
        // The user code comes from the local web API's reply.
        assertEquals(1, Prefs.getUserCode());
        assertFalse(Prefs.getGoogleSubscription());
        assertFalse(shown(activity, R.id.googleLogin));
        // A successful flow shows no dialog.
        assertNull(latestDialogMessage());
    }

    @Test
    public void cancelledGoogleSignInKeepsTheGoogleButton() {
        SplashActivity activity = start();
        googleResult(activity, Activity.RESULT_CANCELED, null);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(shown(activity, R.id.googleLogin));
    }

    @Test
    public void syncedUserSkipsThePostAndOwnedSubscriptionIsStored() throws Exception {
        // No web API runs: a post would end in the nosyncUser message.
        Prefs.setSynced(true);
        InAppBillingService.setOwned(AppConstants.vipSubscriptionPackage, true);
        signIn("uid-ana", "ana@example.com", "Ana");
        SplashActivity activity = start();

        waitFor(() -> shown(activity, R.id.facebookLogin));
        assertTrue(Prefs.getGoogleSubscription());
        assertNull(latestDialogMessage());
    }

    @Test
    public void missingTokenStopsBeforeThePost() throws Exception {
        SplashActivity activity = start();
        // An empty token, set after start but before sign-in, must stop the flow before any post.
        Prefs.setUserToken("");
        googleSignIn(activity);
        // No view changes at the end of this path, so the test waits a fixed time rather than on a
        // condition.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(activity.getString(R.string.notoken), latestDialogMessage());
        assertFalse(Prefs.isSynced());
    }

    @Test
    public void unreachableWebApiLeavesTheUserUnsynced() throws Exception {
        // No server runs: the post fails, the nosyncUser message is shown, and the Facebook button
        // stays hidden.
        SplashActivity activity = start();
        googleSignIn(activity);
        waitFor(() -> latestDialogMessage() != null);
        assertEquals(activity.getString(R.string.nosyncUser), latestDialogMessage());
        assertFalse(Prefs.isSynced());
        assertFalse(shown(activity, R.id.facebookLogin));
    }

    @Test
    public void refusedLicenceIsCleared() throws Exception {
        // The local web API refuses the stored licence, so type 1 and its end date must be reset
        // to 0 and "".
        startServer();
        Prefs.setSynced(true);
        Prefs.setLicenseType(1);
        Prefs.setLicenseEnd("2030-12-31");
        signIn("uid-ana", "ana@example.com", "Ana");
        SplashActivity activity = start();

        waitFor(() -> shown(activity, R.id.facebookLogin));
        assertEquals(0, Prefs.getLicenseType());
        assertEquals("", Prefs.getLicenseEnd());
        assertFalse(Prefs.hasSubscription());
    }

    @Test
    public void facebookLoginOpensTheMainScreen() throws Exception {
        Prefs.setSynced(true);
        signIn("uid-ana", "ana@example.com", "Ana");
        SplashActivity activity = start();
        waitFor(() -> shown(activity, R.id.facebookLogin));

        activity.findViewById(R.id.facebookLogin).performClick();
        // The Facebook button must start the login action for a result.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginButton.ACTION_LOGIN, login.getAction());
        // RESULT_OK with a token extra is treated as a successful login, which must start
        // MainActivity and finish the splash.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra(CallbackManager.EXTRA_ACCESS_TOKEN, "fb-token"));

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
