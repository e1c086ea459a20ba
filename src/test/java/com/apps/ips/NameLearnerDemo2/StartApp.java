/*
 * Makes no assertions: it launches the main screen through AppScreens.launch and prints every text
 * in the class list to standard output.
 */
package com.apps.ips.NameLearnerDemo2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app's launcher activity and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = AppScreens.launch().get();
        System.out.println("Started " + main.getClass().getName());
        System.out.println("Toolbar: " + main.getSupportActionBar().getTitle());
        print(main.llClasses);
    }

    /**
     * Walks the views depth first, printing a TextView's own text before its children. The loop
     * condition checks instanceof, so a view that is not a ViewGroup runs no iterations.
     */
    private void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
