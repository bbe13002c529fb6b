/*
 * Opens the SDK's system screens directly with Robolectric and checks how they behave: the
 * engine's and the manager API's permission activities, and the log export activity that
 * AppFilesHelper starts. Permission screens are checked by what they request and whether they
 * finish, with results fed back through onRequestPermissionsResult and receiveResult. The export
 * tests write log files into the app's cache, and some register a document picker so
 * ACTION_CREATE_DOCUMENT resolves. They then read the bytes that land in the chosen file or in the
 * downloads folder.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.prilavel.sdk.gui.activities.SaveLogFilePublicDirectory;
import com.prilavel.sdk.utils.AppFilesHelper;
import com.vc.model.ActivitySwitcher.ActivityType;
import com.vc.model.VCEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The log export screen and both permission screens. */
public class SystemScreensTest extends SdkTest {
    /**
     * Order matters: assertArrayEquals compares these position by position with what the screens
     * request.
     */
    private static final String[] DEVICES = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private static Application app() {
        // Taken from the engine's app info, so the cache, files directory and started intents
        // checked here belong to the context the engine holds.
        return (Application) VCEngine.appInfo().getAppCtx();
    }

    private static Activity open(Class<? extends Activity> screen) {
        // Screens built here are not recorded by SdkTest.open(), so lifecycle() and
        // destroyScreens() never reach them.
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
    }

    @Test
    public void engineScreenAsksForTheDevicesWhenTheSdkChecks() {
        // Starting again with the second argument true makes the engine's permission screen
        // request both devices.
        sdk.start("localhost", true);
        Activity screen = open(VCEngine.appInfo().getActivity(ActivityType.PERMISSIONS).asSubclass(Activity.class));
        assertArrayEquals(DEVICES, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        // The camera is denied, yet the screen still finishes; a partial grant is enough to close
        // it.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, DEVICES,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void permissionScreensFollowTheirApisCheckSetting() {
        // After SdkTest's start with false and with the manager setting untouched, neither screen
        // asks and both finish at once.
        Activity engines = open(com.prilavel.sdk.gui.activities.PermissionActivity.class);
        Activity managers = open(com.prilavel.sdk.presentation.activities.PermissionActivity.class);
        assertNull(shadowOf(engines).getLastRequestedPermission());
        assertNull(shadowOf(managers).getLastRequestedPermission());
        assertTrue(engines.isFinishing() && managers.isFinishing());

        // Only the manager API's screen is reopened, since setNeedCheckPermission belongs to that
        // API.
        PrilaVelSDK.getConferenceManager().setNeedCheckPermission(true);
        managers = open(com.prilavel.sdk.presentation.activities.PermissionActivity.class);
        assertArrayEquals(DEVICES, shadowOf(managers).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void logFilesAreSavedIntoTheChosenDocument() throws Exception {
        File cache = app().getCacheDir();
        Files.write(new File(cache, "a.log").toPath(), "first\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(cache, "b.log").toPath(), "second\n".getBytes(StandardCharsets.UTF_8));
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "documents";
        picker.activityInfo.name = "documents.Picker";
        // The entry must match the intent's action, category and type for the create-document
        // intent to resolve; without a picker saving fails, as the next test shows.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("application/zip"), picker);

        new AppFilesHelper().copyToExternalStorageFromCache(new String[]{"a.log", "b.log"});
        // The export screen is started from the application context, so its intent is read from
        // the application's shadow.
        Intent export = shadowOf(app()).getNextStartedActivity();
        assertEquals(SaveLogFilePublicDirectory.class.getName(), export.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SaveLogFilePublicDirectory.class, export).setup().get();
        // reading is enough, as on systems that no longer grant writing
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Only reading is granted, yet the screen stays open and asks for a document.
        assertFalse(screen.isFinishing());
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.getAction());

        File chosen = new File(app().getFilesDir(), "logs.zip");
        // The result hands back a file URI inside filesDir, so the test can read what was written.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // The saved bytes are the two logs one after the other, in the order their names were
        // passed.
        assertEquals("first\nsecond\n", new String(Files.readAllBytes(chosen.toPath()), StandardCharsets.UTF_8));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutADocumentPickerSavingFails() {
        // Reading is granted before the screen starts; no picker is registered, so the screen
        // shows the failure toast and finishes.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        new AppFilesHelper().copyToExternalStorageFromCache(new String[]{"a.log"});
        Activity screen = Robolectric.buildActivity(SaveLogFilePublicDirectory.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        assertEquals(app().getString(R.string.failed_save_log), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tvWithoutADocumentPickerSavesIntoDownloads() throws Exception {
        // The television qualifier makes the export save into the public downloads directory when
        // no picker resolves.
        RuntimeEnvironment.setQualifiers("+television");
        Files.write(new File(app().getCacheDir(), "a.log").toPath(), "first\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        new AppFilesHelper().copyToExternalStorageFromCache(new String[]{"a.log"});
        Robolectric.buildActivity(SaveLogFilePublicDirectory.class, shadowOf(app()).getNextStartedActivity()).setup();
        // The file keeps its cache name; the success toast may carry more text after the message,
        // hence startsWith.
        File saved = new File(AppFilesHelper.getPublishDirPathDownloads(), "a.log");
        assertEquals("first\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app().getString(R.string.successful_save_log)));
    }
}
