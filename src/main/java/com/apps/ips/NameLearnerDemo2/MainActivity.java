package com.apps.ips.NameLearnerDemo2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

/**
 * Launcher screen: one row per visible class, each opening NameQuiz for that class. Its menu opens
 * Settings and OtherApps, and it works out the display extras those screens read.
 */
public class MainActivity extends AppCompatActivity {

    float scale;      // this is the scale for the phone display DisplayMetrics
    String deviceType;// "ltablet", "mtablet" or "phone"
    String orientation;
    double tabletSpacing = 1.0;
    int fontSize = 14;
    int actMode2 = Context.MODE_PRIVATE; // this is used to set data files to be private
    SharedPreferences myPrefs;  // this is the data file
    public static final String MYPREFSID2 = "UserDB";  // this is the data file
    LinearLayout llClasses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myPrefs = getSharedPreferences(MYPREFSID2, actMode2);

        // The other screens list and write these folders without creating them.
        String appFolder = Environment.getExternalStorageDirectory().toString() + "/NameLearnerPro2/";
        new File(appFolder + "Photos").mkdirs();
        new File(appFolder + "UserBackup").mkdirs();
        new File(appFolder + "Import").mkdirs();

        scale = getResources().getDisplayMetrics().density;
        int smallestWidth = getResources().getConfiguration().smallestScreenWidthDp;
        deviceType = smallestWidth >= 720 ? "ltablet" : smallestWidth >= 600 ? "mtablet" : "phone";
        orientation = deviceType.equals("phone") ? "portrait" : "landscape";

        LinearLayout llMain = new LinearLayout(this);
        llMain.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setElevation(10);
        llMain.addView(toolbar);

        llClasses = new LinearLayout(this);
        llClasses.setOrientation(LinearLayout.VERTICAL);
        ScrollView sv1 = new ScrollView(this);
        sv1.addView(llClasses);
        llMain.addView(sv1);

        setContentView(llMain);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every return, so names and the visible count changed in Settings show.
        llClasses.removeAllViews();
        String[] className = visibleClassNames(this, myPrefs);

        for (int i = 0; i < className.length; i++) {
            final int period = i;
            final String name = className[i];
            LinearLayout llClass = newRow(this, name, scale, fontSize);

            llClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, NameQuiz.class);
                    intent.putExtra("currentPeriod", period);
                    intent.putExtra("className", name);
                    intent.putExtra("fontSize", fontSize);
                    intent.putExtra("tabletSpacing", tabletSpacing);
                    intent.putExtra("scale", scale);
                    intent.putExtra("orientation", orientation);
                    startActivity(intent);
                }
            });
            // Pressed highlight as on the Settings rows; returning false lets the click fire.
            llClass.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            v.setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        default:
                            v.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                    }
                    return false;
                }
            });
            llClasses.addView(llClass);
        }
    }

    /**
     * The names of the visible classes (numberClassesVisible, default 10), read from "cn" as
     * SettingsClasses reads them: an empty name shows as "<ClassText> n".
     */
    static String[] visibleClassNames(Context context, SharedPreferences myPrefs) {
        String[] classNamesString = myPrefs.getString("cn", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").split(",");
        String[] className = new String[myPrefs.getInt("numberClassesVisible", 10)];
        for (int i = 0; i < className.length; i++) {
            className[i] = classNamesString[i + 1].equals("")
                    ? context.getString(R.string.ClassText) + " " + (i + 1) : classNamesString[i + 1];
        }
        return className;
    }

    /**
     * A row with the height, bottom line and text style of the Settings rows.
     */
    static LinearLayout newRow(Context context, String text, float scale, int fontSize) {
        final int tvPadding = (int) (5 * scale);
        LinearLayout llRow = new LinearLayout(context);
        llRow.setGravity(Gravity.CENTER_VERTICAL);
        llRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        llRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (60 * scale)));

        TextView tvRow = new TextView(context);
        tvRow.setPadding(tvPadding * 3, 0, tvPadding, 0);
        tvRow.setTextSize(fontSize + 4);
        tvRow.setTextColor(Color.rgb(90, 90, 90));
        tvRow.setText(text);
        llRow.addView(tvRow);
        return llRow;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Intent intent = new Intent(this, Settings.class);
                intent.putExtra("scale", scale);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("tabletSpacing", tabletSpacing);
                startActivity(intent);
                break;
            case R.id.menu_otherapps:
                Intent intent2 = new Intent(this, OtherApps.class);
                intent2.putExtra("market", "Google");
                startActivity(intent2);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
