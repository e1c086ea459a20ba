/*
 * Robolectric tests of the backup screen's Dropbox features. The cloud side is kept in a temporary
 * folder whose path goes into the "dropbox.stub.root" system property, and cloud files are checked
 * by reading that folder. Each test links first through linkedBackupScreen, and background tasks
 * run inline so their results exist before the assertions.
 */
package com.apps.ips.NameLearnerDemo2;

import static com.apps.ips.NameLearnerDemo2.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();

    @Before
    public void useLocalCloud() {
        System.setProperty("dropbox.stub.root", cloud.getRoot().getPath());
        // Runs each AsyncTask on the calling thread at once, so uploads and downloads finish
        // inside the click that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Use Dropbox on, then back from the sign-in: the screen resumes. */
    static SettingsBackupRestore linkedBackupScreen() throws Exception {
        SettingsBackupRestore screen = backupScreen();
        screen.switchDropbox.setChecked(true);
        // Pausing and resuming stands for the return from the sign-in screen, when the test
        // expects a token to be stored.
        shown.pause().resume();
        return screen;
    }

    @Test
    public void switchLinksWithATokenAndForgetsItWhenTurnedOff() throws Exception {
        SettingsBackupRestore screen = linkedBackupScreen();
        assertTrue(screen.switchDropbox.isChecked());
        assertNotNull(prefs().getString("dropboxToken", null));
        assertTrue(screen.tvBackupPhotos.isEnabled() && screen.tvRestorePhotos.isEnabled());

        // Turning the switch off must remove the token, disable both photo rows, and stay off
        // after another resume.
        screen.switchDropbox.setChecked(false);
        assertFalse(prefs().contains("dropboxToken"));
        assertFalse(screen.tvBackupPhotos.isEnabled() || screen.tvRestorePhotos.isEnabled());
        shown.pause().resume();
        assertFalse(screen.switchDropbox.isChecked());
    }

    @Test
    public void backupIsPutInTheCloudAndRestoredFromItsList() throws Exception {
        SettingsBackupRestoreTest.storeStudents();
        SettingsBackupRestore screen = linkedBackupScreen();
        SettingsBackupRestoreTest.backupNewFile(screen, "mine");
        assertEquals("Backup file has been saved to device and Dropbox", shadowOf(dialog()).getMessage());
        File device = new File(appFolder("UserBackup"), "mine.txt");
        assertEquals(read(device), read(new File(cloud.getRoot(), "UserBackup/mine.txt")));

        // The device copy is deleted and the class data overwritten, so the restored values can
        // only come from the cloud file.
        device.delete();
        prefs().edit().putString("cn", " , ").putInt("studentNumber1", 0).putString("fn1", " , ").commit();
        tap(screen, "Restore");
        pick("Dropbox - UserBackup folder");
        pick("mine.txt");
        assertEquals(SettingsBackupRestoreTest.NAMES, prefs().getString("cn", ""));
        assertEquals(2, prefs().getInt("studentNumber1", 0));
        assertEquals(" ,Ann,Bob, ", prefs().getString("fn1", ""));

        // A directory sitting at the upload path makes only the cloud step fail; the device save
        // still succeeds.
        new File(cloud.getRoot(), "UserBackup/offline.txt/in the way").mkdirs();
        SettingsBackupRestoreTest.backupNewFile(screen, "offline");
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Backup file has been saved to device. Dropbox upload failed"));
    }

    @Test
    public void photoSyncCopiesOnlyMissingOrDifferentlySizedPhotos() throws Exception {
        SettingsBackupRestore screen = linkedBackupScreen();
        File photos = appFolder("Photos");
        File cloudPhotos = new File(cloud.getRoot(), "Photos");
        write(new File(photos, "a.jpg"), "AAA");
        write(new File(photos, "b.jpg"), "BBBBB");
        write(new File(photos, "e.jpg"), "EE");
        write(new File(cloudPhotos, "b.jpg"), "bbbbb");
        write(new File(cloudPhotos, "e.jpg"), "E");
        write(new File(cloudPhotos, "c.jpg"), "CC");

        // Sync compares by size: a.jpg is missing in the cloud and e.jpg differs (2 bytes against
        // 1), so both are uploaded, while b.jpg has equal size and keeps its cloud content
        // "bbbbb".
        screen.tvBackupPhotos.performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("AAA", read(new File(cloudPhotos, "a.jpg")));
        assertEquals("EE", read(new File(cloudPhotos, "e.jpg")));
        assertEquals("bbbbb", read(new File(cloudPhotos, "b.jpg")));

        // Shrinking the cloud b.jpg to 3 bytes makes it differ from the 5-byte local one, so
        // restore copies it down along with c.jpg, which exists only in the cloud.
        write(new File(cloudPhotos, "b.jpg"), "bbb");
        screen.tvRestorePhotos.performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("CC", read(new File(photos, "c.jpg")));
        assertEquals("bbb", read(new File(photos, "b.jpg")));
    }
}
