/*
 * Launcher activity: on create it records itself in a static field and starts the permissions
 * screen whenever PermissionsActivity.check fails. getInstance exposes that instance to other code
 * and returns null before onCreate and after onDestroy.
 */
package com.normetec.prismandroid.vue;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher activity. It opens the permissions screen while a required permission is missing.
 */
public class PrismAndroidActivity extends AppCompatActivity {

    private static PrismAndroidActivity instance;

    public static PrismAndroidActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (!PermissionsActivity.check(this)) {
            startActivity(new Intent(this, PermissionsActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points here, so a newer instance created before
        // this one is destroyed keeps its place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void bringToFront() {
        Intent intent = new Intent(this, PrismAndroidActivity.class);
        // REORDER_TO_FRONT moves the existing instance forward instead of creating another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Closes the application's activities.
     */
    public void quitter() {
        finishAffinity();
    }
}
