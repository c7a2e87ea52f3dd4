/*
 * Static helpers that set up the shared state the app code expects: Prefs' preferences field and
 * an open database. idToken and signIn sign a test user into Firebase with a Google credential.
 * waitFor drives the main looper while work from other threads finishes, and latestDialogMessage
 * reads the text of the newest framework dialog.
 */
package com.veldedex.publicapost;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.veldedex.publicapost.db.DatabaseHelper;
import com.veldedex.publicapost.support.Prefs;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Base64;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests. */
public final class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points Prefs at the app's preferences, as SplashActivity does. */
    public static void usePrefs() {
        // Must run before any Prefs call, since Prefs reads only this static field; the file is
        // named after the package.
        Prefs.preferences = app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE);
    }

    public static void openDatabase() {
        DatabaseHelper helper = new DatabaseHelper(app());
        helper.prepareDatabase();
        helper.openDatabase();
    }

    /** The port of a URL setting such as R.string.webapi. */
    public static int port(int urlSetting) {
        // Uri.getPort gives -1 when the URL has no explicit port.
        return Uri.parse(app().getString(urlSetting)).getPort();
    }

    /** A Google id token whose claims name the user, as the sign-in screen hands it back. */
    public static String idToken(String uid, String email, String name) throws Exception {
        JSONObject claims = new JSONObject().put("sub", uid).put("email", email).put("name", name);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // Header, claims and a fixed last segment joined by dots, the first two encoded as
        // URL-safe Base64 without padding; the last segment is the literal word signature.
        return encoder.encodeToString("{\"alg\":\"RS256\"}".getBytes("UTF-8")) + "."
                + encoder.encodeToString(claims.toString().getBytes("UTF-8")) + ".signature";
    }

    public static void signIn(String uid, String email, String name) throws Exception {
        // The access token argument is null, so only the id token's claims name the user.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken(uid, email, name), null));
    }

    /** Runs the main looper until condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets callbacks posted from background threads, such as JsonRequester's,
            // run before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still succeeds;
            // fail throws and ends the loop.
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    public static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no android.app.AlertDialog has been shown, the kind DialogHelper builds.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
