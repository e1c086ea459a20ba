/*
 * Robolectric tests for the class-names settings screen, reached from the main screen through
 * Settings. The first test edits a name and the visible-class count, leaves with back, and checks
 * both the saved preferences and the rebuilt main screen. The second seeds students for two
 * classes, deletes one class through its confirm dialog, and checks that only that class's keys
 * go.
 */
package com.apps.ips.NameLearnerDemo2;

import static com.apps.ips.NameLearnerDemo2.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsClassesTest {

    @Test
    public void renameAndVisibleCountAreSavedOnBackAndShownOnTheMainScreen() throws Exception {
        ActivityController<MainActivity> main = launch();
        Settings settings = settings(main.get());
        tap(settings, "Class names");
        SettingsClasses classes = next(settings);

        // The assertion below expects this name stored as "Math  A": the comma becomes a space,
        // because cn keeps names comma-separated after a leading " ,".
        classes.etClasses[0].setText("Math, A");
        // Progress 3 gives 4 visible classes, so the slider value is the count minus one.
        classes.classSlider.setProgress(3);
        classes.onBackPressed();
        assertTrue(classes.isFinishing());
        assertEquals(4, prefs().getInt("numberClassesVisible", 0));
        assertTrue(prefs().getString("cn", "").startsWith(" ,Math  A,Class 2,"));

        // Pausing and resuming makes the main screen rebuild its class rows from the saved
        // preferences.
        main.pause().resume();
        assertEquals(4, main.get().llClasses.getChildCount());
        assertNotNull(find(main.get().llClasses, "Math  A"));
    }

    @Test
    public void deleteRemovesOnlyThatClassesStudentsAfterTheConfirm() throws Exception {
        // Both classes get the same student, so class 1's unchanged values show the delete touched
        // only class 2.
        SharedPreferences.Editor editor = prefs().edit();
        for (int n = 1; n <= 2; n++) {
            editor.putInt("studentNumber" + n, 1).putString("fn" + n, " ,Ann, ").putString("ln" + n, " ,Lee, ").putString("g" + n, " ,F, ");
        }
        editor.commit();
        SettingsClasses classes = settingsRow("Class names");

        // Index 1 is class 2, matching the dialog title; nothing is removed until the positive
        // button is pressed.
        classes.ivDeleteClass[1].performClick();
        assertEquals("Class 2 Alert", shadowOf(dialog()).getTitle());
        button(AlertDialog.BUTTON_POSITIVE);

        // Each class-2 key must be removed outright, not just emptied.
        for (String key : new String[]{"studentNumber2", "fn2", "ln2", "g2"}) {
            assertFalse(prefs().contains(key));
        }
        assertEquals(1, prefs().getInt("studentNumber1", 0));
        assertEquals(" ,Ann, ", prefs().getString("fn1", ""));
    }
}
