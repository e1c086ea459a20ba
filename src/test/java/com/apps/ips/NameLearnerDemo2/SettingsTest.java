/*
 * Robolectric tests for the storage-permission gate on the Backup/Restore row of Settings. A tap
 * requests WRITE_EXTERNAL_STORAGE. A grant passed to onRequestPermissionsResult starts
 * SettingsBackupRestore with font-size and device-type extras. After a denial, with the rationale
 * flag set, the next tap shows an explanation dialog instead. That dialog's positive button
 * requests the permission again with the same request code.
 */
package com.apps.ips.NameLearnerDemo2;

import static com.apps.ips.NameLearnerDemo2.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * This one permission is both the expected request and the permissions array fed back as the
     * result.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void backupRowAsksForStorageAndAGrantOpensTheBackupScreen() throws Exception {
        Settings settings = settings(launch().get());

        tap(settings, "Backup/Restore");
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Clearing here means getNextStartedActivity below can only return an activity started
        // after the grant.
        shadowOf(settings).clearNextStartedActivities();

        // The shadow application is granted too, so a later check of the permission state agrees
        // with the result passed next.
        shadowOf(settings.getApplication()).grantPermissions(STORAGE);
        settings.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent backup = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsBackupRestore.class.getName(), backup.getComponent().getClassName());
        // The intent carries the font size and device type expected from a default launch.
        assertEquals(14, backup.getIntExtra("fontSize", 0));
        assertEquals("phone", backup.getStringExtra("deviceType"));
    }

    @Test
    public void afterADenialTheNextTapExplainsAndRetryAsksAgain() throws Exception {
        Settings settings = settings(launch().get());
        tap(settings, "Backup/Restore");
        shadowOf(settings).clearNextStartedActivities();
        // Code 11 is passed directly, and the retry below is asserted to use 11, so this test
        // depends on Settings using that code.
        settings.onRequestPermissionsResult(11, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(settings).peekNextStartedActivity());

        // With the rationale flag on, the next tap explains the denial rather than asking again at
        // once.
        shadowOf(settings.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        tap(settings, "Backup/Restore");
        assertEquals("Permission denied", shadowOf(dialog()).getTitle());
        assertEquals("I'm sure", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The request is kept from before the dialog, so assertNotSame proves the positive button
        // issued a new request.
        ShadowActivity.PermissionsRequest denied = shadowOf(settings).getLastRequestedPermission();
        button(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest retry = shadowOf(settings).getLastRequestedPermission();
        assertNotSame(denied, retry);
        assertArrayEquals(STORAGE, retry.requestedPermissions);
        assertEquals(11, retry.requestCode);
    }
}
