/*
 * Robolectric tests of backup, restore and delete on the device's UserBackup folder, driven by the
 * same taps a user makes. storeStudents puts one class with two students into the preferences, and
 * backupNewFile saves them under a typed name; CloudTest reuses both.
 */
package com.apps.ips.NameLearnerDemo2;

import static com.apps.ips.NameLearnerDemo2.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsBackupRestoreTest {

    /**
     * Class names with the leading placeholder slot and Math as class 1.
     */
    static final String NAMES = " ,Math,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ";

    static void storeStudents() {
        prefs().edit().putString("cn", NAMES).putInt("studentNumber1", 2).putString("fn1", " ,Ann,Bob, ")
                .putString("ln1", " ,Lee,Ray, ").putString("g1", " ,F,M, ").commit();
    }

    /** Backup > NEW FILE, with the name typed in its dialog. */
    static void backupNewFile(SettingsBackupRestore screen, String name) {
        tap(screen, "Backup");
        pick("NEW FILE");
        ((EditText) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0)).setText(name);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void backupWritesTheVersionTagAndThirtyClassBlocksAndOverwritesAPickedFile() throws Exception {
        storeStudents();
        SettingsBackupRestore screen = backupScreen();
        backupNewFile(screen, "mine");

        File file = new File(appFolder("UserBackup"), "mine.txt");
        // The expected layout is a version line, then for each class a "Class n,name,count,"
        // header and one line per student, with a gap after the last student before the next
        // header.
        String[] lines = read(file).split("\n");
        assertEquals("Version 1,", lines[0]);
        assertEquals("Class 1,Math,2,", lines[1]);
        assertEquals("Ann,Lee,F,", lines[2]);
        assertEquals("Bob,Ray,M,", lines[3]);
        assertEquals("Class 2, ,0,", lines[6]);
        // Splitting on "Class " yields one more piece than there are headers, so this asserts 30
        // class blocks.
        assertEquals(30, read(file).split("Class ").length - 1);

        // Dropping the count to 1 and picking the existing file must rewrite it with only Ann.
        prefs().edit().putInt("studentNumber1", 1).commit();
        tap(screen, "Backup");
        pick("mine.txt");
        assertEquals("File has been saved", shadowOf(dialog()).getMessage());
        assertTrue(read(file).contains("Class 1,Math,1,\nAnn,Lee,F,\n\n"));
        assertFalse(read(file).contains("Bob"));

        // The slash points into a subfolder that does not exist, so the save fails with a message.
        backupNewFile(screen, "12/17");
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Backup file could not be saved"));
    }

    @Test
    public void restoreBringsBackNamesCountsAndStudentsAndRefusesAnUntaggedFile() throws Exception {
        SettingsBackupRestore screen = backupScreen();
        tap(screen, "Restore");
        pick("Device - UserBackup folder");
        assertEquals("No files are present in the folder", shadowOf(dialog()).getMessage());

        storeStudents();
        backupNewFile(screen, "mine");
        // Snapshot of every key after the backup; each must match again after restoring mine.txt.
        Map<String, ?> saved = prefs().getAll();
        prefs().edit().putString("cn", " ,Other,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").putInt("studentNumber1", 0)
                .putString("fn1", " , ").commit();

        tap(screen, "Restore");
        pick("Device - UserBackup folder");
        pick("mine.txt");
        for (String key : saved.keySet()) {
            assertEquals(saved.get(key), prefs().getAll().get(key));
        }
        saved = prefs().getAll();

        // A file without the "Version 1," first line is refused with a toast, and an empty file
        // changes no preference.
        write(new File(appFolder("UserBackup"), "old.txt"), "Class 1,Other,0,\n\n\n");
        tap(screen, "Restore");
        pick("Device - UserBackup folder");
        pick("old.txt");
        assertEquals("Backup Version not supported", ShadowToast.getTextOfLatestToast());
        write(new File(appFolder("UserBackup"), "empty.txt"), "");
        tap(screen, "Restore");
        pick("Device - UserBackup folder");
        pick("empty.txt");
        assertEquals(saved, prefs().getAll());
    }

    @Test
    public void deleteRemovesThePickedFile() throws Exception {
        // Written before the screen opens so the delete list includes it.
        File file = write(new File(appFolder("UserBackup"), "old.txt"), "Version 1,\n");
        SettingsBackupRestore screen = backupScreen();
        tap(screen, "Delete");
        pick("Device - UserBackup folder");
        pick("old.txt");
        assertFalse(file.exists());
    }
}
