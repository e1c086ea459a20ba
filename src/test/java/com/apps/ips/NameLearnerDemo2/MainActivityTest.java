/*
 * Robolectric tests of the launcher: the folders it creates, its class rows, the extras sent to
 * the quiz, and its menu targets.
 */
package com.apps.ips.NameLearnerDemo2;

import static com.apps.ips.NameLearnerDemo2.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsVisibleClassesAndOpensTheQuizOfTheTappedOne() throws Exception {
        // Slot 0 of "cn" is a placeholder and the second name is empty, so the three visible rows
        // read Math, Class 2 and Art.
        prefs().edit().putString("cn", " ,Math,,Art,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").putInt("numberClassesVisible", 3).commit();
        MainActivity main = launch().get();

        assertTrue(appFolder("Photos").isDirectory() && appFolder("UserBackup").isDirectory() && appFolder("Import").isDirectory());
        assertEquals(3, main.llClasses.getChildCount());
        assertNotNull(find(main.llClasses, "Math"));
        assertNotNull(find(main.llClasses, "Class 2"));

        tap(main, "Art");
        Intent quiz = shadowOf(main).getNextStartedActivity();
        assertEquals(NameQuiz.class.getName(), quiz.getComponent().getClassName());
        // Art is the third row, so its period index is 2.
        assertEquals(2, quiz.getIntExtra("currentPeriod", -1));
        assertEquals("Art", quiz.getStringExtra("className"));
        // The default test screen is phone-sized, so the quiz gets "portrait" here and Settings
        // gets "phone" below.
        assertEquals("portrait", quiz.getStringExtra("orientation"));
    }

    @Test
    public void menuOpensSettingsAndOtherApps() throws Exception {
        MainActivity main = launch().get();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
        assertEquals("phone", settings.getStringExtra("deviceType"));

        shadowOf(main).clickMenuItem(R.id.menu_otherapps);
        assertEquals("Google", shadowOf(main).getNextStartedActivity().getStringExtra("market"));
    }
}
