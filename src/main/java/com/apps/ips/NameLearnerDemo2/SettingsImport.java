/*
 * Shows each file in the app's Import folder as a tappable row. A tap asks which visible class to
 * fill, then importStudents reads the file and overwrites that class's student count and name
 * lists in the shared "UserDB" preferences. Rows and class names come from MainActivity's static
 * helpers, so they look and read as on the launcher. The whole file is parsed before anything is
 * written, so a read error leaves the class as it was.
 */
package com.apps.ips.NameLearnerDemo2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Lists the files of the app folder's Import folder. A tapped file's lines "first,last[,gender]"
 * replace the students of a chosen class.
 */
public class SettingsImport extends AppCompatActivity {

    float scale;      // this is the scale for the phone display DisplayMetrics
    int actMode2 = Context.MODE_PRIVATE; // this is used to set data files to be private
    SharedPreferences myPrefs;  // this is the data file
    public static final String MYPREFSID2 = "UserDB";  // this is the data file
    /**
     * Opened once in onCreate and reused by importStudents, which ends its writes with commit().
     */
    SharedPreferences.Editor myEditor;
    int fontSize = 14;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myPrefs = getSharedPreferences(MYPREFSID2, actMode2);
        myEditor = myPrefs.edit();

        Bundle bun = this.getIntent().getExtras();
        // Expects the starting intent to carry a "scale" extra; it is the display density that
        // sizes each row through MainActivity.newRow.
        scale = bun.getFloat("scale");

        LinearLayout llMain = new LinearLayout(this);
        llMain.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable backButton = getDrawable(R.drawable.l_action_arrow_back);
        getSupportActionBar().setHomeAsUpIndicator(backButton);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setElevation(10);
        getSupportActionBar().setTitle(getString(R.string.ImportOptions));
        llMain.addView(toolbar);

        LinearLayout llFiles = new LinearLayout(this);
        llFiles.setOrientation(LinearLayout.VERTICAL);

        // The Import folder is made by the launcher, beside Photos and UserBackup.
        File f = new File(Environment.getExternalStorageDirectory().toString() + "/NameLearnerPro2/Import");
        final File[] importList = f.listFiles();

        // One row per entry that listFiles returns, in that order, with each click bound to that
        // row's own File.
        for (int i = 0; i < importList.length; i++) {
            final File file = importList[i];
            LinearLayout llFile = MainActivity.newRow(this, file.getName(), scale, fontSize);
            llFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertSelectClass(file);
                }
            });
            llFiles.addView(llFile);
        }

        ScrollView sv1 = new ScrollView(this);
        sv1.addView(llFiles);
        llMain.addView(sv1);

        setContentView(llMain);

        // Checked after setContentView so the alert shows over the built, empty screen.
        if (importList.length == 0) {
            showAlert("Alert", "No files are present in the folder");
        }
    }

    /**
     * Asks which of the visible classes the file fills, with the names SettingsClasses shows.
     */
    public void alertSelectClass(final File file) {
        // The same array the launcher lists, so the dialog's indexes line up with its class rows.
        final String[] className = MainActivity.visibleClassNames(this, myPrefs);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select the class to fill.  Its students will be replaced.");
        builder.setItems(className, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The dialog index is 0-based while class keys start at 1 (slot 0 of "cn" is a
                // leading placeholder), so the third entry, item 2, fills "fn3", "ln3", "g3" and
                // "studentNumber3".
                importStudents(file, item + 1, className[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes each non-blank line of the file as a student of class period, in the " ,a,b, " layout
     * that SettingsBackupRestore.importBackupFromDevice writes.
     */
    public void importStudents(File file, int period, String className) {
        // Each list starts with the " ," placeholder slot and gets a trailing " " after the loop,
        // giving the " ,Ann,Bob, " layout; a file with no names yields " , " and a count of zero,
        // which still empties the class.
        String firstNameString = " ,";
        String lastNameString = " ,";
        String genderString = " ,";
        int studentNumber = 0;

        try {
            BufferedReader bufRdr = new BufferedReader(new FileReader(file));
            String nextLine;
            while ((nextLine = bufRdr.readLine()) != null) {
                // Blank or whitespace-only lines are neither stored nor counted.
                if (nextLine.trim().equals("")) {
                    continue;
                }
                // Appending ", , " guarantees at least three fields, since split drops only
                // trailing empty strings and these are spaces: "Ann" gives Ann, "", "" after
                // trimming; "Ann,Lee,F" gives Ann, Lee, F; fields after the third are ignored.
                String[] fields = (nextLine + ", , ").split(",");
                firstNameString = firstNameString + fields[0].trim() + ",";
                lastNameString = lastNameString + fields[1].trim() + ",";
                genderString = genderString + fields[2].trim() + ",";
                studentNumber++;
            }
            bufRdr.close();
        } catch (IOException e) {
            // Returns before any preference write, so a failed read leaves the class untouched.
            toastMessage(e.toString());
            return;
        }

        // For the two lines "Ann,Lee,F" and "Bob,Ray" this stores studentNumber 2, fn " ,Ann,Bob,
        // ", ln " ,Lee,Ray, " and g " ,F,, ".
        myEditor.putInt("studentNumber" + period, studentNumber);
        myEditor.putString("fn" + period, firstNameString + " ");
        myEditor.putString("ln" + period, lastNameString + " ");
        myEditor.putString("g" + period, genderString + " ");
        myEditor.commit();

        showAlert("Alert", studentNumber + " students have been imported into " + className);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow closes this screen and returns to the one that opened it.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showAlert(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        // The listener is empty; pressing the button only closes the dialog.
        alert.setPositiveButton(getString(R.string.Dismiss), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }

    private void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
