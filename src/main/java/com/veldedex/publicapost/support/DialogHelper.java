/*
 * Shows a framework AlertDialog with only a message and an accept button that just closes it; the
 * int overload first resolves a string resource, so callers such as BillingManager can pass
 * R.string ids.
 */
package com.veldedex.publicapost.support;

import android.app.Activity;
import android.app.AlertDialog;

import com.veldedex.publicapost.R;

/**
 * Plain message dialogs with an accept button.
 */
public class DialogHelper {

    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.accept, null)
                .show();
    }

    public static void showMessage(Activity activity, int messageId) {
        showMessage(activity, activity.getString(messageId));
    }
}
