package com.normetec.prismandroid.vue.util;

import android.app.AlertDialog;

public final class PrismUtils {

    private PrismUtils() {
    }

    /**
     * Creates the dialog from the builder and shows it.
     */
    public static void afficherDialog(AlertDialog.Builder builder) {
        // create builds a new dialog on each call, so one builder can show several.
        builder.create().show();
    }
}
