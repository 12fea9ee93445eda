/*
 * Keeps the running Application in a static field so that static code can get its context and
 * restart the launcher activity; both need onCreate to have run first.
 */
package com.normetec.prismandroid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.normetec.prismandroid.vue.PrismAndroidActivity;

public class PrismApplication extends Application {

    private static PrismApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * Restarts the application: the launcher activity opens again on a fresh task.
     */
    public static void relancer() {
        Intent intent = new Intent(getContext(), PrismAndroidActivity.class);
        // NEW_TASK lets an application context start an activity, and CLEAR_TASK drops the task's
        // current activities first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getContext().startActivity(intent);
    }
}
