package com.game.escoba;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Small helpers for the games screens.
 */
public class BaseGameUtils {

    /** A dialog with the message and an OK button, for the caller to show. */
    public static AlertDialog makeSimpleDialog(Activity activity, String message) {
        return new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
