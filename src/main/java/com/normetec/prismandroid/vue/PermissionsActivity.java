/*
 * Walks the user through every runtime permission and special-access setting the app needs, one at
 * a time, and then restarts the application. checkPermissions drives the whole flow. It stops at
 * the first missing item and starts a request, a rationale dialog or a settings screen. The
 * matching callback then calls it again, so each round trip advances the chain by one grant.
 * Refusals are saved in the default shared preferences under the permission name or settings
 * action plus "_refused", and the refusal paths clear the app's user data. The static
 * check(Context) lets other code test the required runtime set without opening this screen.
 */
package com.normetec.prismandroid.vue;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.R;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.vue.util.PrismUtils;

import gls.outils.GLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsActivity extends AppCompatActivity {

    public static final int OVERLAY_REQUEST = 167;

    private static final String PERMISSION_EXTERNAL_STORAGE = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 12508;

    /**
     * Built once per process from the running SDK level. Order matters, because checkPermissions
     * asks for the entries in list order and stops at the first missing one.
     */
    private static final List<String> REQUIRED_PERMISSIONS;
    private static final List<String> OPTIONAL_PERMISSIONS;

    static {
        // On an Android 12 (API 31) device this yields 9 entries: read storage,
        // battery-optimisation, phone numbers, SMS, camera, fine and coarse location, and both
        // Bluetooth permissions. On Android 9 (API 28) it yields 8, with write storage and phone
        // state instead of phone numbers and Bluetooth.
        REQUIRED_PERMISSIONS = new ArrayList<>();
        REQUIRED_PERMISSIONS.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both upper bounds are inclusive: write storage is asked up to API 28 and phone state up
        // to API 29.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            REQUIRED_PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            REQUIRED_PERMISSIONS.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            REQUIRED_PERMISSIONS.add(android.Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            REQUIRED_PERMISSIONS.add(Manifest.permission.READ_PHONE_NUMBERS);
        }

        // Uniquement besoin de WRITE pour les SMS
        REQUIRED_PERMISSIONS.add(Manifest.permission.SEND_SMS);

        REQUIRED_PERMISSIONS.add(Manifest.permission.CAMERA);

        REQUIRED_PERMISSIONS.add(Manifest.permission.ACCESS_FINE_LOCATION);

        REQUIRED_PERMISSIONS.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            REQUIRED_PERMISSIONS.add(Manifest.permission.BLUETOOTH_CONNECT);
            REQUIRED_PERMISSIONS.add(Manifest.permission.BLUETOOTH_SCAN);
        }

        // Starts empty. An entry here would be asked only while permissionAsked holds no true
        // value for it; otherwise it is just logged.
        OPTIONAL_PERMISSIONS = new ArrayList<>();

    }

    // Activity result
    private final ActivityResultLauncher<String[]> permissionRequest =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                                // Receives the grant map for the single permission launched by
                                // askPermissionIfNotAllowed or the rationale dialog. Registering
                                // as a field initializer puts registration before the activity
                                // starts, as the Activity Result API requires.
                                @Override
                                public void onActivityResult(Map<String, Boolean> stringBooleanMap) {
                                    // Did everything go smoothly ?
                                    for (Map.Entry<String, Boolean> entryPermission : stringBooleanMap.entrySet()) {
                                        // Granted entries are only logged. On a first denial the
                                        // flag is set and checkPermissions runs again, which lands
                                        // on the same permission. For example, with CAMERA denied
                                        // once, "android.permission.CAMERA_refused" becomes true
                                        // and CAMERA is asked again. A second denial clears data
                                        // and exits, returning before checkPermissions.
                                        if (entryPermission.getValue()) {
                                            Log.i(LOGCAT_TAG, "Permission has been accepted : " + entryPermission.getKey());
                                        } else {
                                            Log.i(LOGCAT_TAG, "Permission has been denied : " + entryPermission.getKey());
                                            // Previous refusal ?
                                            if (isPrefAlreadyRefused(entryPermission.getKey())) {
                                                // too many times !
                                                ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                                // Clearing user data also wipes the shared
                                                // preferences holding the "_refused" flags, so
                                                // refusal counting starts from zero on the next
                                                // launch.
                                                mActivityManager.clearApplicationUserData();
                                                exitWithPermissionIssue();
                                                return;
                                            } else {
                                                setPrefRefused(entryPermission.getKey());
                                            }
                                        }
                                    }
                                    // Check next permissions !
                                    checkPermissions();
                                }
                            }
            );

    /**
     * Result of the background-location request launched from showPermissionBackgroundRationale. A
     * grant resumes the chain. A denial flags it and clears user data, without calling
     * exitWithPermissionIssue here.
     */
    private final ActivityResultLauncher<String[]> permissionBackGroundLocationRequest =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> stringBooleanMap) {
                            // Did everything go smoothly ?
                            for (Map.Entry<String, Boolean> entryPermission : stringBooleanMap.entrySet()) {
                                if (entryPermission.getValue()) {
                                    Log.i(LOGCAT_TAG, "Permission has been accepted : " + entryPermission.getKey());
                                    checkPermissions();
                                } else {
                                    Log.i(LOGCAT_TAG, "Permission has been denied : " + entryPermission.getKey());
                                    setPrefRefused(entryPermission.getKey());
                                    ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                    mActivityManager.clearApplicationUserData();
                                }
                            }
                        }
                    }
            );

    /**
     * The settings screen's result code is ignored. Whether the exemption was given is read back
     * from PowerManager after the user returns.
     */
    private final ActivityResultLauncher<Intent> lowBatteryRequestLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult activityResult) {
                            // Granted ?
                            PowerManager pm = (PowerManager) PrismApplication
                                    .getContext().getSystemService(Context.POWER_SERVICE);
                            // The exemption is checked for the literal package name, not for
                            // getPackageName(), so the literal must match the installed package
                            // for this test to reflect this app.
                            if (pm.isIgnoringBatteryOptimizations("com.normetec.prismandroid.cea")) {
                                checkPermissions();
                            } else {
                                // This refusal is keyed on the settings action string rather than
                                // a manifest permission. A single refusal here ends the app.
                                setPrefRefused(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                mActivityManager.clearApplicationUserData();
                                exitWithPermissionIssue();
                            }
                        }
                    });


    /**
     * Launched only on Android 11 and above, from checkPermissions, so
     * Environment.isExternalStorageManager is available when this callback runs.
     */
    private final ActivityResultLauncher<Intent> externalStorageRequestLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult activityResult) {
                            // android 11+ only
                            // Granted ?
                            if (Environment.isExternalStorageManager()) {
                                checkPermissions();
                            } else {
                                setPrefRefused(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                                ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                mActivityManager.clearApplicationUserData();
                                exitWithPermissionIssue();
                            }
                        }
                    });

    /**
     * Re-reads the overlay grant through canDrawOverlays once the user leaves the overlay settings
     * screen, and ignores the result code.
     */
    private final ActivityResultLauncher<Intent> overlayRequestLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult activityResult) {
                            // Granted ?
                            if (canDrawOverlays()) {
                                checkPermissions();
                            } else {
                                setPrefRefused(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                mActivityManager.clearApplicationUserData();
                                exitWithPermissionIssue();
                            }
                        }
                    });

    /**
     * Read by permissionAlreadyAsked; a missing key counts as not asked.
     */
    private final Map<String, Boolean> permissionAsked = new HashMap<>();
    private String LOGCAT_TAG = "PermissionsAct";
    private DrawerLayout drawerLayout;
    private boolean closeDrawerOnResume = false;
    private boolean exited = false;
    private AlertDialog navigationAppSelectionDialog = null;
    private boolean alreadyStartedNavigationApp = false;
    private RelativeLayout disclosureLayout = null;
    private ImageView disclosureIcon = null;
    private TextView disclosureTitle = null;
    private TextView disclosureContent = null;
    private ImageView disclosureImage = null;
    private Button disclosureYes = null;
    private Button disclosureNo = null;
    private TextView disclosurePrivacyPolicy = null;
    private AlertDialog disclaimerDialog = null;
    private AlertDialog permissionDialog = null;
    private AlertDialog permissionDeclinedTooManyTimesDialog = null;
    private boolean disclaimerAccepted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // checkPermissions runs before setContentView. If everything is already granted, the app
        // is restarted without the layout being used.
        super.onCreate(savedInstanceState);
        // Check existing permissions
        checkPermissions();

        setContentView(R.layout.permissions_activity);
        disclosureLayout = findViewById(R.id.disclosure_layout);
        disclosureIcon = findViewById(R.id.disclosure_icon);
        disclosureTitle = findViewById(R.id.disclosure_title);
        disclosureContent = findViewById(R.id.disclosure_content);
        disclosureImage = findViewById(R.id.disclosure_image);
        disclosureYes = findViewById(R.id.disclosure_button_yes);
        // Pressing Yes restarts the chain from the first missing item.
        disclosureYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Should we add a permission ?
                checkPermissions();
            }
        });
        disclosureNo = findViewById(R.id.disclosure_button_no);
        disclosureNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close app
                exitWithPermissionIssue();
            }
        });
        // Keeps the display awake while this activity is in the foreground, so the screen stays on
        // during long trips through settings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Before Android 11 there is no all-files-access grant, so storage counts as granted.
     */
    private static boolean isExternalStorageGranted() {
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ret = Environment.isExternalStorageManager();
        }
        return ret;
    }

    public boolean check() {
        return check(this);
    }

    /**
     * Returns true only if every required runtime permission is granted and, on Android 11 and
     * above, all-files access is held. Background location, the battery exemption state and
     * overlay are not tested, so this can return true while checkPermissions would still ask for
     * more.
     */
    public static boolean check(Context context) {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        if (!isExternalStorageGranted()) {
            return false;
        }
        return true;
    }

    private boolean isGranted(String permission) {
        return isGranted(this, permission);
    }

    /**
     * The all-files-access permission is answered from Environment.isExternalStorageManager rather
     * than checkSelfPermission, because it is granted through a settings screen. Every other name
     * goes through checkSelfPermission.
     */
    private static boolean isGranted(Context context, String permission) {
        if (!GLS.egal(permission, PERMISSION_EXTERNAL_STORAGE)) {
            return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        }
        return isExternalStorageGranted();
    }

    /**
     * Below Android 10 location has no separate background grant, so this answers true there.
     */
    private boolean isBackgroundLocationEnabled() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Treats a missing entry or a stored false the same, which avoids unboxing a null.
     */
    private boolean permissionAlreadyAsked(String permission) {
        final Boolean isAlreadyAsked = permissionAsked.get(permission);
        return ((isAlreadyAsked != null) && (isAlreadyAsked));
    }

    /**
     * Order of steps: the required list, the optional list, background location, all-files access
     * (API 30+), battery exemption (API 23+), overlay, and finally onCreateWithPermissions. Each
     * step returns right after starting one request or dialog. Its callback re-enters here, so at
     * most one prompt is pending at a time.
     */
    private void checkPermissions() {

        // Check permissions
        for (String permission : REQUIRED_PERMISSIONS) {
            // A false return means a request or rationale dialog was just started, so the loop
            // must stop and wait for its callback.
            if (!askPermissionIfNotAllowed(permission)) {
                return;
            }
        }

        for (String permission : OPTIONAL_PERMISSIONS) {
            if (!permissionAlreadyAsked(permission)) {
                if (!askPermissionIfNotAllowed(permission)) {
                    return;
                }
            } else {
                Log.e(LOGCAT_TAG, "Optional permission is not granted : " + permission);
            }
        }

        // Checked only after the required list, which holds the foreground location permissions
        // the system expects to be granted before background location is requested.
        if (!isBackgroundLocationEnabled()) {
            showPermissionBackgroundRationale();
            return;
        }

        // Storage (same for Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // All-files access cannot be granted from the runtime dialog: only its settings
                // screen allows it.
                // Show settings activity for this
                try {
                    // The package URI opens this app's own entry. If launching that intent throws,
                    // the general all-files-access list is opened instead. Both lead back to
                    // externalStorageRequestLauncher.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:" + "com.normetec.prismandroid.cea"));
                    externalStorageRequestLauncher.launch(intent);
                } catch (Exception ex) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    externalStorageRequestLauncher.launch(intent);
                }
                // Returning here keeps only one settings screen open at a time.
                return;
            }
        }

        // Low battery (android 6+)
        PowerManager pm =
                (PowerManager) PrismApplication
                        .getContext().getSystemService(Context.POWER_SERVICE);
        // isIgnoringBatteryOptimizations exists from API 23, hence the version guard around its
        // use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!pm.isIgnoringBatteryOptimizations("com.normetec.prismandroid.cea")) {
                // Show settings activity for this
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + "com.normetec.prismandroid.cea"));
                lowBatteryRequestLauncher.launch(intent);
                return;
            }
        }

        // Overlay ?
        if (!canDrawOverlays()) {
            // Overlay drawing is no runtime permission: only its settings screen allows it. The
            // "_refused" flag keys on the settings action string.
            // Show settings activity for this
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package URI opens this app's own overlay toggle instead of the full list of
            // apps.
            intent.setData(Uri.parse("package:" + "com.normetec.prismandroid.cea"));
            overlayRequestLauncher.launch(intent);
            return;
        }

        // Everything is fine... let's go on !
        onCreateWithPermissions();
    }

    /**
     * Reached only when checkPermissions found nothing missing. It brings the existing main
     * activity instance forward, if there is one, then calls PrismApplication.relancer.
     */
    private void onCreateWithPermissions() {
        // Check permissions
        if (this.check()) {
            if (PrismAndroidActivity.getInstance() != null) {
                PrismAndroidActivity.getInstance().bringToFront();
            }
            // on relance
            PrismApplication.relancer();
        } else {
            if (PrismAndroidActivity.getInstance() != null) {
                PrismAndroidActivity.getInstance().bringToFront();
            }
            // on relance
            PrismApplication.relancer();
        }
    }

    /**
     * Returns true only when the permission is already held. If the system reports that a
     * rationale should be shown (an earlier denial without "don't ask again"), an explanation
     * dialog comes first. Otherwise the system request is launched directly. After "don't ask
     * again" the system answers denied at once, and the callback counts that as a refusal.
     */
    private boolean askPermissionIfNotAllowed(String permission) {
        boolean ret = false;
        if (isGranted(permission)) {
            Log.i(LOGCAT_TAG, "Permission is granted : " + permission);
            ret = true;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Log.i(LOGCAT_TAG, "Permission needs rationale check : " + permission);
            showPermissionRationale(permission);
        } else {
            Log.i(LOGCAT_TAG, "Permission is missing : " + permission);
            permissionRequest.launch(new String[]{permission});
        }
        return ret;
    }

    /**
     * Relies on PrismAndroidActivity.getInstance() being non-null when this runs.
     */
    private void exitWithPermissionIssue() {
        finish();
        PrismAndroidActivity.getInstance().quitter();
    }

    /**
     * Non-cancelable, and both the Close button and any dismissal exit the app. A previous
     * instance is dismissed before the field is replaced, so only one copy is held.
     */
    private void showPermissionDeclinedTooManyTimesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_declined_too_many_times_title);
        builder.setMessage(Html.fromHtml(getString(R.string.permission_declined_too_many_times_content)));

        builder.setNeutralButton(R.string.permission_declined_too_many_times_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Close app
                exitWithPermissionIssue();
            }
        });
        builder.setCancelable(false);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Close app
                exitWithPermissionIssue();
            }
        });
        if (permissionDeclinedTooManyTimesDialog != null) {
            permissionDeclinedTooManyTimesDialog.dismiss();
        }
        permissionDeclinedTooManyTimesDialog = builder.create();
        permissionDeclinedTooManyTimesDialog.show();
    }

    /**
     * Fills the disclosure panel and replaces the Yes and No click listeners set in onCreate. A
     * noButtonText of 0 hides the No button and leaves its text unchanged.
     */
    private void showDisclosure(int icon, int title, int description, int image, int yesButtonText, View.OnClickListener yesButtonAction, int noButtonText, View.OnClickListener noButtonAction, boolean displayPrivacyPolicy) {
        disclosureIcon.setImageResource(icon);
        disclosureTitle.setText(title);
        disclosureContent.setText(description);
        disclosureImage.setImageResource(image);
        disclosureYes.setText(yesButtonText);
        disclosureYes.setOnClickListener(yesButtonAction);
        disclosurePrivacyPolicy.setVisibility(displayPrivacyPolicy ? View.VISIBLE : View.GONE);
        if (noButtonText != 0) {
            disclosureNo.setText(noButtonText);
        }
        disclosureNo.setOnClickListener(noButtonAction);
        disclosureNo.setVisibility(noButtonText != 0 ? View.VISIBLE : View.GONE);
        disclosureLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Title, message and button texts are looked up at run time by resource name: the permission
     * string plus ".title", ".content", ".yes" or ".no", e.g. "android.permission.CAMERA.title".
     * If the content resource is missing, getString throws, the catch logs it, and no dialog is
     * shown.
     */
    private void showPermissionRationale(final String permission) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getIdentifier(permission + ".title", "string", getPackageName()));
            builder.setMessage(
                    Html.fromHtml(getResources().getString(getResources().getIdentifier(permission + ".content", "string", getPackageName())))
            );
            // The answer comes back through permissionRequest's callback, which applies the
            // refusal count.
            builder.setPositiveButton(getResources().getIdentifier(permission + ".yes", "string", getPackageName()), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.i(LOGCAT_TAG, "Permission is missing : " + permission);
                    permissionRequest.launch(new String[]{permission});
                }
            });

            // Declining here counts like a system denial: the first time sets the flag and re-runs
            // the chain, and a second time clears data and exits.
            builder.setNegativeButton(getResources().getIdentifier(permission + ".no", "string", getPackageName()),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Previous refusal ?
                            if (isPrefAlreadyRefused(permission)) {
                                ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                mActivityManager.clearApplicationUserData();
                                exitWithPermissionIssue();
                            } else {
                                setPrefRefused(permission);
                                checkPermissions();
                            }
                        }
                    });
            builder.setCancelable(false);
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }

            PrismUtils.afficherDialog(builder);
        } catch (Throwable t) {
            PrismLogs.log("ERR PERMISSION " + permission, t);
        }
    }

    /**
     * Same resource-name lookup as showPermissionRationale, built from ACCESS_BACKGROUND_LOCATION.
     * Declining here clears data and exits on the first refusal, without the one-refusal grace.
     */
    private void showPermissionBackgroundRationale() {
        String PERMISSION_NAME = android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getIdentifier(PERMISSION_NAME + ".title", "string", getPackageName()));
            builder.setMessage(
                    Html.fromHtml(getResources().getString(getResources().getIdentifier(PERMISSION_NAME + ".content", "string", getPackageName())))
            );
            builder.setPositiveButton(getResources().getIdentifier(PERMISSION_NAME + ".yes", "string", getPackageName()), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.i(LOGCAT_TAG, "Permission is missing : " + PERMISSION_NAME);
                    permissionBackGroundLocationRequest.launch(new String[]{PERMISSION_NAME});
                }
            });

            builder.setNegativeButton(getResources().getIdentifier(PERMISSION_NAME + ".no", "string", getPackageName()),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            mActivityManager.clearApplicationUserData();
                            exitWithPermissionIssue();
                        }
                    });
            builder.setCancelable(false);
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }

            PrismUtils.afficherDialog(builder);
        } catch (Throwable t) {
            PrismLogs.log("ERR PERMISSION " + PERMISSION_NAME, t);
        }
    }

    // <editor-fold desc="SharedPrefs">
    private void setPrefRefused(String permissionName) {
        // The key is the name plus "_refused", e.g. "android.permission.SEND_SMS_refused". apply()
        // updates the in-memory preferences at once and writes to disk asynchronously, so
        // isPrefAlreadyRefused sees the flag immediately.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(permissionName + "_refused", true).apply();
    }

    private boolean isPrefAlreadyRefused(String permissionName) {
        // A key never written reads as false, so every item starts as not yet refused.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(permissionName + "_refused", false);
    }
    // </editor-fold>

    // <editor-fold desc="Permissions">

    public boolean canDrawOverlays() {
        // Below Android 6 overlays need only the manifest permission, so this answers true. The
        // short-circuit also avoids calling Settings.canDrawOverlays, which exists only from API
        // 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                android.provider.Settings.canDrawOverlays(PermissionsActivity.this);
    }

    // </editor-fold>
}
