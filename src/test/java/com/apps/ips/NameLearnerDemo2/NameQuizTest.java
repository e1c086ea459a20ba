/*
 * Robolectric tests of the quiz reached from the launcher's Class 1 row, using photos stored as
 * First_Last.jpg in the Photos folder.
 */
package com.apps.ips.NameLearnerDemo2;

import static com.apps.ips.NameLearnerDemo2.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NameQuizTest {

    @Test
    public void quizShowsOnlyPhotographedStudentsAndHidesTheNameOnNext() throws Exception {
        prefs().edit().putInt("studentNumber1", 3).putString("fn1", " ,Ann,Bob,Cy, ")
                .putString("ln1", " ,Lee,Ray,Doe, ").commit();
        MainActivity main = launch().get();
        // Only Ann and Cy get an 8x8 JPEG; Bob has none.
        for (String name : new String[]{"Ann_Lee", "Cy_Doe"}) {
            try (FileOutputStream out = new FileOutputStream(new File(appFolder("Photos"), name + ".jpg"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        tap(main, "Class 1");
        NameQuiz quiz = next(main);
        assertEquals("Class 1", quiz.getSupportActionBar().getTitle());

        Set<String> shown = new HashSet<>();
        // Forty show/next rounds must reveal both photographed names and never Bob, and each NEXT
        // must reset the label to SHOW NAME.
        for (int i = 0; i < 40; i++) {
            tap(quiz, "SHOW NAME");
            shown.add(quiz.tvRevealName.getText().toString());
            tap(quiz, "NEXT");
            assertEquals("SHOW NAME", quiz.tvRevealName.getText().toString());
        }
        assertEquals(Set.of("Ann Lee", "Cy Doe"), shown);

        // The toolbar's back arrow must finish the quiz.
        shadowOf(quiz).clickMenuItem(android.R.id.home);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void classWithoutPhotosClosesTheQuizWithAMessage() throws Exception {
        // A class whose only student has no photo should close the quiz at once with a toast.
        prefs().edit().putInt("studentNumber1", 1).putString("fn1", " ,Ann, ").putString("ln1", " ,Lee, ").commit();
        MainActivity main = launch().get();
        tap(main, "Class 1");
        NameQuiz quiz = next(main);
        assertTrue(quiz.isFinishing());
        assertEquals("No student in this class has a photo yet", ShadowToast.getTextOfLatestToast());
    }
}
