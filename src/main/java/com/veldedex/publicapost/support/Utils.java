/*
 * Small helpers for screens: action bar setup, blank-field tests, UTF-8 URL encoding and the
 * licence check. checkLicense joins JsonRequester and Prefs. It sends the stored user code and
 * licence end to the checklicense endpoint and updates the stored licence on the main thread. Then
 * it passes the raw answer to the caller's callback.
 */
package com.veldedex.publicapost.support;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.veldedex.publicapost.R;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Utils {

    /** Answers a licence check: success is false when the web API could not be asked. */
    public interface LicenseCallback extends JsonRequester.JsonCallback {
    }

    /** Shows the up arrow in the activity's support action bar. */
    public static void enableHomeButton(Activity activity) {
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** True when the field is empty or only whitespace. */
    public static boolean isEmpty(TextView field) {
        // E.g. a field holding only spaces counts as empty after trim.
        return field.getText().toString().trim().isEmpty();
    }

    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is a charset every Java platform must support, so this wrapper only turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(ex);
        }
    }

    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Asks the web API whether the stored licence is still valid. Unless it answers valid, the
     * stored licence is cleared (type 0, no end) before the callback runs.
     */
    public static void checkLicense(Activity activity, final LicenseCallback callback) {
        try {
            JSONObject postData = new JSONObject();
            // Before the first sync or with no stored licence these are 0 and an empty string, and
            // they are still sent.
            postData.put("CodUsuario", Prefs.getUserCode());
            postData.put("FechaFin", Prefs.getLicenseEnd());
            new JsonRequester(activity).postJson(activity.getString(R.string.webapi) + "/checklicense", postData,
                    new JsonRequester.JsonCallback() {
                        @Override
                        public void onResult(Boolean success, JSONObject response) {
                            // success is tested first, so a null response from a failed request is
                            // never read; optBoolean gives false when valid is missing, which also
                            // clears the licence.
                            if (!success || !response.optBoolean("valid")) {
                                Prefs.setLicenseType(0);
                                Prefs.setLicenseEnd("");
                            }
                            // Runs on the main thread after Prefs is updated, so the callback can
                            // call Prefs.hasSubscription and see the outcome of this check.
                            callback.onResult(success, response);
                        }
                    });
        } catch (Exception ex) {
            // If anything here throws, the request may not start and the callback then never runs.
            ex.printStackTrace();
        }
    }
}
