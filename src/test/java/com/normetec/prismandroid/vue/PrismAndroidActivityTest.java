/*
 * Checks that starting the launcher activity with no permission granted opens the permissions
 * screen first.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PrismAndroidActivityTest {

    @Test
    public void startOpensPermissionsScreenWhilePermissionsAreMissing() {
        // Gives the host an external-storage folder, as a device has, before the activity starts.
        ShadowEnvironment.addExternalDir(new File(Environment.getExternalStorageDirectory(), "prism").getPath());
        PrismAndroidActivity activity = Robolectric.buildActivity(PrismAndroidActivity.class).setup().get();

        // This takes the intent the activity started during setup; with nothing granted it must
        // target the permissions screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), started.getComponent().getClassName());
    }
}
