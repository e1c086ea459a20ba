/*
 * Robolectric tests for importing a roster text file from the app's Import folder into a class
 * picked from a dialog. The first test also runs a backup afterwards and checks that the backup
 * file lists the imported students. The second checks the message shown when the folder holds no
 * files.
 */
package com.apps.ips.NameLearnerDemo2;

import static com.apps.ips.NameLearnerDemo2.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsImportTest {

    @Test
    public void importFillsTheChosenClassAndABackupListsItsStudents() throws Exception {
        // Class 2 is "Art" and already has one student, "Old"; the asserts below expect the import
        // to replace that student, not add to it.
        prefs().edit().putString("cn", " ,Math,Art,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").putInt("studentNumber2", 1)
                .putString("fn2", " ,Old, ").commit();
        // Per the asserts below, the blank line is skipped, the spaces around " Bob , Ray " are
        // trimmed, and the missing fields for Cy are stored empty.
        write(new File(appFolder("Import"), "roster.txt"), "Ann,Lee,F\n\n Bob , Ray \nCy\n");
        SettingsImport screen = settingsRow("Import options");
        assertEquals("Import options", screen.getSupportActionBar().getTitle());

        tap(screen, "roster.txt");
        assertEquals(10, shadowOf(dialog()).getItems().length);
        pick("Art");
        assertEquals("3 students have been imported into Art", shadowOf(dialog()).getMessage());
        assertEquals(3, prefs().getInt("studentNumber2", 0));
        assertEquals(" ,Ann,Bob,Cy, ", prefs().getString("fn2", ""));
        assertEquals(" ,Lee,Ray,, ", prefs().getString("ln2", ""));
        assertEquals(" ,F,,, ", prefs().getString("g2", ""));

        SettingsBackupRestore backup = backupScreen();
        SettingsBackupRestoreTest.backupNewFile(backup, "after");
        String text = read(new File(appFolder("UserBackup"), "after.txt"));
        // Each backup line ends with a comma, and an empty field is written as a single space,
        // e.g. Bob without a gender gives "Bob,Ray, ,".
        assertTrue(text.contains("Class 2,Art,3,\nAnn,Lee,F,\nBob,Ray, ,\nCy, , ,\n"));
    }

    @Test
    public void anEmptyImportFolderSaysSo() throws Exception {
        // No roster is written here, so the Import folder is empty when the screen opens.
        settingsRow("Import options");
        assertEquals("No files are present in the folder", shadowOf(dialog()).getMessage());
    }
}
