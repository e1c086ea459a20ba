/*
 * Lets the user rename 30 classes and choose how many of them are visible, storing both in the
 * preferences file Settings also opens. onCreate parses the stored comma-joined name string and
 * the visible count. It then builds a seek bar and, for each class, a text field with a delete
 * icon. saveData writes the fields back in the same format, and it runs when the user leaves by
 * the back button or the toolbar arrow. A delete icon asks for confirmation, then removes that
 * class's stored student keys and leaves its name in place.
 */
package com.apps.ips.NameLearnerDemo2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsClasses extends AppCompatActivity {

    int screenWidth;  // this is the width in pixels
    int screenHeight; // this is the height in pixels
    float scale;      // this is the scale for the phone display DisplayMetrics
    String deviceType;// this will be used to hold the device type for scaling functions
    double tabletSpacing; // spacing value passed in from the settings screen
    int actMode2 = Context.MODE_PRIVATE; // this is used to set data files to be private
    SharedPreferences myPrefs;  // this is the data file
    public static final String MYPREFSID2 = "UserDB";  // this is the data file
    SharedPreferences.Editor myEditor;

    /**
     * Working copy of the names: index i holds class i+1 and comes from field i+1 of the stored
     * string.
     */
    String[] className = new String[30];
    /**
     * Number of class slots; the 30-element arrays, the seek bar maximum of 29 and the 32 fields
     * written by saveData all depend on this being 30.
     */
    int period_num = 30;
    SeekBar classSlider;
    EditText[] etClasses = new EditText[30];
    ImageView[] ivDeleteClass = new ImageView[30];
    TextView tvVisibleNumber;
    /**
     * Ranges from 1 to 30; the slider updates it in memory and only saveData persists it.
     */
    int numberClassesVisible;
    int padding5;
    int fontSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get shared preferences
        myPrefs = getSharedPreferences(MYPREFSID2,actMode2); // this is the data file
        myEditor = myPrefs.edit();  // this is the variable that handles editing the data.

        // get display metrics for calculating screen size and proportions
        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);

        //  get the screen size for future operations and scaling
        screenWidth = size.x;
        screenHeight = size.y;

        // get the passed parameters
        Bundle bun = this.getIntent().getExtras();
        // getExtras is used without a null check, so the launching intent must carry extras, as
        // the one built in Settings does.
        tabletSpacing = bun.getDouble("tabletSpacing");
        scale = bun.getFloat("scale"); // this is used for converting dp to pixels
        fontSize = 16;

        // There is no default here and deviceType is compared with equals below, so the extra must
        // be present.
        deviceType = bun.getString("deviceType",deviceType); // deviceType is used for formatting condition

        padding5 = (int)(5*scale);

        // Defaults to 10 visible classes when nothing has been saved yet.
        numberClassesVisible = myPrefs.getInt("numberClassesVisible", 10);

        // create main linear layout for main layout
        LinearLayout llmain = new LinearLayout(this);
        llmain.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.ToolBarColor));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable backButton = getDrawable(R.drawable.l_action_arrow_back);
        getSupportActionBar().setHomeAsUpIndicator(backButton);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setElevation(10);
        getSupportActionBar().setTitle(getString(R.string.menu_classnames));
        llmain.addView(toolbar);

        int maxWidth = 2 * screenWidth / 3;
        int sidePadding;
        int editTextWidth;
        // Tablets get wider margins: at a width of 1200 px sidePadding is 240 and each field is
        // 0.9*1200 - 480 = 600 px; on a 1080 px phone they are 108 and 756 px.
        if (deviceType.equals("mtablet") || deviceType.equals("ltablet")) {
            sidePadding = screenWidth / 5;
            editTextWidth = (int) (0.9 * screenWidth - sidePadding * 2);
        } else {
            sidePadding = screenWidth / 10;
            editTextWidth = (int) (0.9 * screenWidth - sidePadding * 2);
        }

        // CLASS SLIDER
        LinearLayout llSlider = new LinearLayout(this);
        llSlider.setOrientation(LinearLayout.HORIZONTAL);
        llSlider.setPadding(sidePadding,padding5*3,sidePadding,padding5*2);
        llSlider.setGravity(Gravity.CENTER);

        tvVisibleNumber = new TextView(this);
        tvVisibleNumber.setTextSize(18);
        tvVisibleNumber.setText(numberClassesVisible+" visible classes");

        LinearLayout llSlider1 = new LinearLayout(this);
        llSlider1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        classSlider = new SeekBar(this);
        // Progress runs from 0 to 29 and maps to 1 to 30 visible classes, hence the offset of one
        // here and in the listener: 10 visible sets progress 9.
        classSlider.setMax(29);
        classSlider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        classSlider.setMinimumWidth(300);
        classSlider.setProgress(numberClassesVisible-1);
        classSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                numberClassesVisible = progress+1;
                tvVisibleNumber.setText(numberClassesVisible+" visible classes");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        llSlider.addView(tvVisibleNumber);
        llSlider1.addView(classSlider);
        llSlider.addView(llSlider1);

        //get the saved class names or initialize them
        String tempClassInfo = myPrefs.getString("cn", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, " );
        String classNamesString[] = tempClassInfo.split(",");

        // Reading starts at index 1 to skip the placeholder; an empty field falls back to the
        // ClassText string followed by i+1, so empty field 3 labels the third class with number 3.
        for (int i =0; i < period_num; i++)
        {
            if (classNamesString[i+1].equals("")) {
                className[i] = getString(R.string.ClassText)+" "+(i + 1);
            } else {
                className[i] = classNamesString[i+1];
            }
        }

        LinearLayout llClasses = new LinearLayout(this);
        llClasses.setOrientation(LinearLayout.VERTICAL);
        llClasses.setPadding(sidePadding,padding5,sidePadding,padding5);
        LinearLayout[] llclass = new LinearLayout[period_num];

        for (int i = 0; i < period_num; i++) {
            // Copied into a final local so each delete listener captures its own row index rather
            // than the loop variable.
            final int index = i;
            llclass[i] = new LinearLayout(this);
            llclass[i].setOrientation(LinearLayout.HORIZONTAL);
            llclass[i].setGravity(Gravity.CENTER);

            etClasses[i] = new EditText(this);
            etClasses[i].setHint(getString(R.string.ClassText)+ " "+(i + 1));
            etClasses[i].setText(className[i]);
            etClasses[i].setWidth(editTextWidth);
            etClasses[i].setSingleLine(true);
            etClasses[i].setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);


            ivDeleteClass[i] = new ImageView(this);
            ivDeleteClass[i].setImageResource(R.drawable.l_action_delete);
            ivDeleteClass[i].setColorFilter(ContextCompat.getColor(this,R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
            ivDeleteClass[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDeleteClass(index);
                }
            });

            llclass[i].addView(etClasses[i]);
            llclass[i].addView(ivDeleteClass[i]);
            llClasses.addView(llclass[i]);
        }

        ScrollView sv1 = new ScrollView(this);
        sv1.addView(llClasses);
        llmain.addView(llSlider);
        llmain.addView(sv1);

        setContentView(llmain);
    }

    /**
     * Rebuilds the stored string in the format onCreate parses: a " ," prefix, each name followed
     * by a comma, then a closing space. Commas typed into a name become spaces, since a comma
     * would split one name into two fields and shift every later class by one.
     */
    public void saveData(){
        String tempClassNames = " ,";

        for (int i =0; i < period_num; i++)
        {
            className[i] = etClasses[i].getText().toString().replace(",", " ");
            tempClassNames = tempClassNames + className[i]+",";
        }
        tempClassNames = tempClassNames + " ";

        myEditor.putString("cn", tempClassNames);
        myEditor.putInt("numberClassesVisible", numberClassesVisible);
        // commit writes synchronously, so the data is stored before finish runs.
        myEditor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {    // this sets up the menu
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Saving before finish makes the arrow keep edits exactly as the back button does.
                saveData();
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keys are built from the 1-based class number: row 0 removes studentNumber1, fn1, ln1 and g1.
     * The title shows the field's current text, even if not yet saved, and the stored names are
     * not touched.
     */
    public void alertDeleteClass(final int classInt) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(etClasses[classInt].getText().toString()+" Alert");
        alert.setMessage("All student and data in this class will be deleted");
        alert.setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // remove all the student info in the selected class
                myEditor.remove("studentNumber"+(classInt+1));
                myEditor.remove("fn"+(classInt+1));
                myEditor.remove("ln"+(classInt+1));
                myEditor.remove("g"+(classInt+1));
                myEditor.commit();

                showAlert("Alert", "All "+etClasses[classInt].getText().toString()+ " data has been deleted");
            }
        });
        alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.show();
    }

    /**
     * Plain message dialog whose only button closes it without further action.
     */
    public void showAlert(String title, String message)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(getString(R.string.Dismiss), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.show();
    }

    private void toastMessage(String message){
        Toast.makeText(this,message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Together with the home arrow, this is the only call to saveData, so edits are written
        // only when the user leaves by one of these two ways.
        saveData();
        finish();
    }
}
