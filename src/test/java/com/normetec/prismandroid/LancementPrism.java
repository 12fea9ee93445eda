package com.normetec.prismandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * Starts the app in its host, Robolectric, as Android would: the launcher activity named in the
 * manifest, then the activity that it starts. Run it with: mvn test -Dtest=LancementPrism
 * (its name matches none of surefire's test patterns, so the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class LancementPrism {

    @Test
    public void lancer() throws Exception {
        // A device has external storage; Robolectric's host gets a folder for it.
        ShadowEnvironment.addExternalDir(new File(Environment.getExternalStorageDirectory(), "prism").getPath());
        Application application = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry; with none declared this is null and the
        // next line throws.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // setup takes the activity through create, start and resume, so its onCreate has already
        // decided what to start.
        Activity main = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Application: " + application.getClass().getName());
        System.out.println("Launcher activity up: " + main.getClass().getName());

        // Pops the start recorded on the launcher activity; null means its onCreate started
        // nothing.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) {
            System.out.println("It starts no other activity: every permission is held.");
            return;
        }
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("Activity up: " + screen.getClass().getName());
        // The first step of the permissions screen is a runtime request, recorded as a
        // started-for-result intent with the requested names as an extra.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        System.out.println("It asks the user first: " + request.getAction() + " "
                + Arrays.toString(request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
    }
}
