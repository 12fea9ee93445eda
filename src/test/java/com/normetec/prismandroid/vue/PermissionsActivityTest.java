/*
 * Robolectric tests that start the launcher activity, build the permissions screen from the intent
 * it starts, and answer each request that screen makes. Runtime requests are answered by granting
 * in the shadow application and replying with names and results, as the permission controller
 * does. Settings screens are answered by first setting the shadow state (app op, battery
 * whitelist, overlay) and then replying with no data. Refusals are read from the default shared
 * preferences, and quitting is seen as cleared user data with both activities finishing. The
 * expected order is the required list, the background location dialog, all-files access, battery
 * optimisation, overlay, then a restart.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normetec.prismandroid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the real PermissionsActivity, started as the launcher starts it, through each path of its
 * flow. Permission requests and settings screens are answered as a device answers them.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    /**
     * App ops, the battery whitelist and the settings URIs are keyed by this package name, so it
     * has to match the app's package.
     */
    private static final String PACKAGE = "com.normetec.prismandroid.cea";
    /**
     * These are the action and extras of a runtime permission request and its result; the screen's
     * intents are checked and answered through them.
     */
    private static final String REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /**
     * Background location is asked only after its own dialog, so it stays out of REQUIRED.
     */
    private static final String BACKGROUND = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
    /**
     * All-files access is granted through a settings screen and an app op, never by a runtime
     * grant.
     */
    private static final String ALL_FILES = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
    /** The required permissions on SDK 35, in the order the screen asks for them. */
    private static final List<String> REQUIRED = Arrays.asList(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN);

    private Application application;
    private PrismAndroidActivity main;
    /**
     * The permissions screen under test; the helpers read the intents it starts and the
     * preferences it writes.
     */
    private PermissionsActivity screen;

    @Before
    public void setUp() {
        // A device has external storage; Robolectric's host gets a folder for it.
        ShadowEnvironment.addExternalDir(new File(Environment.getExternalStorageDirectory(), "prism").getPath());
        application = RuntimeEnvironment.getApplication();
        // Each test starts with all-files access off, so only tests that call allFilesAccess(true)
        // get past that step without its settings screen.
        allFilesAccess(false);
    }

    /** What the all-files access switch of Android's settings sets. */
    private void allFilesAccess(boolean allowed) {
        // MODE_ERRORED is the switch off; the mode is set for this app's uid and package, which
        // check reads, as checkHoldsOnly… shows.
        shadowOf(application.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                application.getApplicationInfo().uid, PACKAGE, allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private void start() {
        // setup takes the launcher through create, start and resume; the permissions screen is
        // then built from the intent it started, as the system would build it.
        main = Robolectric.buildActivity(PrismAndroidActivity.class).setup().get();
        screen = Robolectric.buildActivity(PermissionsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    /** The latest activity started for a result: Robolectric hands back the latest first. */
    private Intent next() {
        // Each call removes one intent from the list, so a second call returns the one started
        // before it.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private Intent nextAsks(String permission) {
        Intent request = next();
        assertEquals(REQUEST, request.getAction());
        // A request must name exactly one permission, because the screen asks them one at a time.
        assertArrayEquals(new String[]{permission}, request.getStringArrayExtra(NAMES));
        return request;
    }

    private Intent nextOpens(String settingsAction) {
        Intent settings = next();
        assertEquals(settingsAction, settings.getAction());
        return settings;
    }

    /** Answers a runtime permission request as Android's permission controller does. */
    private void answer(Intent request, boolean granted) {
        // The results mirror the names one to one, either all granted or all denied.
        String[] names = request.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // A grant is also applied to the shadow application so that the screen's later checks see
        // it held; a denial changes no state.
        if (granted) {
            shadowOf(application).grantPermissions(names);
        }
        reply(request, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
    }

    private void reply(Intent started, Intent data) {
        // RESULT_OK is sent for every answer, so the screen has to take the outcome from the
        // results extra, or from system state when a settings reply has null data.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, data);
        // Idling the main looper runs what the screen posted in response before the test checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grantRequired() {
        // nextAsks fails if the screen asks anything other than the next name in list order.
        for (String permission : REQUIRED) {
            answer(nextAsks(permission), true);
        }
    }

    private AlertDialog dialog() {
        // Only the most recent dialog is checked, and it must still be showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void click(AlertDialog dialog, int which) {
        // The idle lets the listener's follow-up, such as the next request or dialog, run before
        // the test goes on.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean refused(String name) {
        // A refusal is stored as a boolean under the permission or settings action name plus
        // _refused, and it defaults to false.
        return PreferenceManager.getDefaultSharedPreferences(screen).getBoolean(name + "_refused", false);
    }

    private boolean dataCleared() {
        return shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE))
                .isApplicationUserDataCleared();
    }

    /**
     * Quitting counts only when all three hold: user data cleared, and both the screen and the
     * launcher finishing.
     */
    private void assertQuit() {
        assertTrue(dataCleared());
        assertTrue(screen.isFinishing());
        assertTrue(main.isFinishing());
    }

    /** Runs the flow up to the all-files step: every runtime permission and background location. */
    private void grantUpToAllFiles() {
        start();
        grantRequired();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        answer(nextAsks(BACKGROUND), true);
    }

    /** Leaves nothing pending, as on a device once its system dialog is gone. */
    private void refuseBackgroundLocation() {
        start();
        grantRequired();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        answer(nextAsks(BACKGROUND), false);
    }

    private void grantAllFilesAndBattery() {
        allFilesAccess(true);
        // Battery optimisation is read from PowerManager's whitelist for this package.
        shadowOf(application.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(PACKAGE, true);
    }

    @Test
    public void runtimePermissionsAreAskedInListOrderAndEachGrantMovesOn() {
        start();
        grantRequired();
        // The dialog shown after the last required grant is the background location one, told
        // apart by its title.
        assertEquals("Position en arrière-plan", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void firstRefusalIsRememberedAndAskedAgainSecondClearsDataAndQuits() {
        start();
        String first = REQUIRED.get(0);
        // A first refusal is only remembered: data stays, and the same permission is asked again.
        answer(nextAsks(first), false);
        assertTrue(refused(first));
        assertFalse(dataCleared());

        // A second refusal of the same name, with its flag already set, clears data and quits.
        answer(nextAsks(first), false);
        assertQuit();
    }

    @Test
    public void rationaleDialogShowsThePermissionTextsAndYesAsksForIt() {
        String camera = Manifest.permission.CAMERA;
        // Only the camera gets a rationale, so the permissions before it are asked directly and
        // the camera gets a dialog first.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        start();
        for (String permission : REQUIRED.subList(0, REQUIRED.indexOf(camera))) {
            answer(nextAsks(permission), true);
        }
        AlertDialog dialog = dialog();
        // The title, message and button texts come from the camera's rationale strings.
        assertEquals("Appareil photo", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("photos"));
        assertEquals("Autoriser", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Refuser", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Yes leads straight to the runtime request for the camera.
        nextAsks(camera);
    }

    @Test
    public void rationaleNoRemembersTheRefusalThenQuitsOnTheSecond() {
        String first = REQUIRED.get(0);
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(first, true);
        start();
        // The first required permission has a rationale, so a dialog shows as soon as the screen
        // starts.
        AlertDialog dialog = dialog();
        // No on a rationale counts as a first refusal, just like a denied request.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refused(first));
        assertFalse(dataCleared());

        AlertDialog again = dialog();
        // The second ask must show a new dialog and not keep the first one open.
        assertNotSame(dialog, again);
        click(again, DialogInterface.BUTTON_NEGATIVE);
        assertQuit();
    }

    @Test
    public void backgroundLocationYesAsksAndAGrantGoesOn() {
        grantUpToAllFiles();
        // Granting background location moves on to the all-files settings screen.
        nextOpens(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
    }

    @Test
    public void backgroundLocationRefusalClearsDataThenDisclosureYesAsksAgainAndNoQuits() {
        refuseBackgroundLocation();
        assertTrue(refused(BACKGROUND));
        assertTrue(dataCleared());
        // A first background refusal clears data at once, but it leaves the screen open so that
        // the disclosure panel can be used.
        assertFalse(screen.isFinishing());

        // Nothing is pending now, so the disclosure buttons can be pressed.
        View panel = screen.findViewById(R.id.disclosure_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Autorisations nécessaires",
                ((TextView) screen.findViewById(R.id.disclosure_title)).getText().toString());
        Button yes = screen.findViewById(R.id.disclosure_button_yes);
        Button no = screen.findViewById(R.id.disclosure_button_no);
        assertEquals("Continuer", yes.getText().toString());
        assertEquals("Quitter", no.getText().toString());

        // The current dialog is kept so that the one Continuer shows can be told apart from it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        yes.performClick();
        AlertDialog again = dialog();
        assertNotSame(before, again);

        // No on this second ask quits.
        click(again, DialogInterface.BUTTON_NEGATIVE);
        assertQuit();
    }

    @Test
    public void disclosureNoQuits() {
        refuseBackgroundLocation();

        // Quitter finishes both activities; data was already cleared by the refusal.
        screen.findViewById(R.id.disclosure_button_no).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void allFilesAccessGrantedInSettingsGoesOn() {
        grantUpToAllFiles();
        Intent settings = nextOpens(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        // Only the settings screen: Android denies a runtime request for it unasked.
        assertNotEquals(REQUEST, next().getAction());
        // The settings screen is opened on this app's package URI.
        assertEquals("package:" + PACKAGE, settings.getDataString());

        allFilesAccess(true);
        // The switch is turned on before the reply, and the reply carries no data, so the screen
        // has to read the app op itself.
        reply(settings, null);
        nextOpens(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        assertFalse(dataCleared());
    }

    @Test
    public void allFilesAccessRefusedInSettingsClearsDataAndQuits() {
        grantUpToAllFiles();
        Intent settings = nextOpens(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        assertFalse(dataCleared());
        // The switch is left off, so the name is flagged and the app quits on this single refusal.
        reply(settings, null);
        assertTrue(refused(ALL_FILES));
        assertQuit();
    }

    @Test
    public void batteryOptimisationGrantedInSettingsGoesOn() {
        // All-files access is on beforehand, so the flow skips its settings screen and goes
        // straight to battery optimisation.
        allFilesAccess(true);
        grantUpToAllFiles();
        Intent settings = nextOpens(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        assertEquals("package:" + PACKAGE, settings.getDataString());

        shadowOf(application.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(PACKAGE, true);
        reply(settings, null);
        nextOpens(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        assertFalse(dataCleared());
    }

    @Test
    public void batteryOptimisationRefusedInSettingsClearsDataAndQuits() {
        allFilesAccess(true);
        grantUpToAllFiles();
        // This refusal is recorded under the settings action name, not a permission name.
        reply(nextOpens(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS), null);
        assertTrue(refused(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));
        assertQuit();
    }

    @Test
    public void overlayGrantedInSettingsGoesOn() {
        // Battery and all-files access are granted first so that the flow reaches the overlay
        // step.
        grantAllFilesAndBattery();
        grantUpToAllFiles();
        Intent settings = nextOpens(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // Only the settings screen: a settings action is no runtime permission.
        assertNotEquals(REQUEST, next().getAction());
        assertEquals("package:" + PACKAGE, settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        reply(settings, null);
        assertFalse(dataCleared());
        // Once the overlay is granted the flow ends by restarting the launcher activity, which
        // shows up in the application's started list.
        assertEquals(PrismAndroidActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overlayRefusedInSettingsClearsDataAndQuits() {
        grantAllFilesAndBattery();
        grantUpToAllFiles();
        Intent settings = nextOpens(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        reply(settings, null);
        assertTrue(refused(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        assertQuit();
    }

    @Test
    public void allGrantedBringsTheMainActivityToFrontAndRestartsTheApp() {
        grantAllFilesAndBattery();
        shadowOf(application).grantPermissions(BACKGROUND);
        // Everything after the runtime permissions is granted up front, so the last required grant
        // ends the flow without any dialog or settings screen.
        ShadowSettings.setCanDrawOverlays(true);
        start();
        grantRequired();

        // Robolectric hands back the latest start first.
        Intent restart = shadowOf(application).getNextStartedActivity();
        assertEquals(PrismAndroidActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must carry both fresh-task flags, as PrismApplication.relancer sets them.
        int freshTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(freshTask, restart.getFlags() & freshTask);
        // The start before it is bringToFront, marked by REORDER_TO_FRONT.
        Intent front = shadowOf(application).getNextStartedActivity();
        assertEquals(PrismAndroidActivity.class.getName(), front.getComponent().getClassName());
        assertNotEquals(0, front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    @Test
    public void checkHoldsOnlyWithEveryRequiredPermissionAndAllFilesAccess() {
        assertFalse(PermissionsActivity.check(application));
        shadowOf(application).grantPermissions(REQUIRED.toArray(new String[0]));
        // Runtime permissions alone are not enough; all-files access must also be allowed.
        assertFalse(PermissionsActivity.check(application));
        allFilesAccess(true);
        assertTrue(PermissionsActivity.check(application));
    }

    /** A missing rationale text throws and leaves the user stuck: every name the flow asks has its four. */
    @Test
    public void everyNameTheFlowCanAskHasItsRationaleTexts() {
        List<String> names = new ArrayList<>(REQUIRED);
        // Adds names outside the required list that the flow can also ask for, plus background
        // location, all-files access and overlay.
        names.addAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                BACKGROUND, ALL_FILES, Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        for (String name : names) {
            for (String suffix : new String[]{".title", ".content", ".yes", ".no"}) {
                // getIdentifier returns 0 for a missing resource, so each of the four strings must
                // exist for every name.
                assertNotEquals(name + suffix, 0,
                        application.getResources().getIdentifier(name + suffix, "string", application.getPackageName()));
            }
        }
    }
}
