/*
 * Builds, in code, a settings menu with three tappable rows under a toolbar: class names, backup
 * and restore, and import options. Each row opens its own activity and forwards display values it
 * received in its launching intent, so the caller must supply the scale, deviceType and
 * tabletSpacing extras. On Android 6.0 and later, the backup row first checks write access to
 * external storage. It then opens the backup screen at once, asks the system for the permission,
 * or shows an explanation dialog whose retry asks again. A later grant arrives in
 * onRequestPermissionsResult, which opens the same backup screen, and the toolbar's home arrow
 * just closes the activity.
 */
package com.apps.ips.NameLearnerDemo2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Settings extends AppCompatActivity {

    int screenWidth;  // this is the width in pixels
    int screenHeight; // this is the height in pixels
    float scale;      // this is the scale for the phone display DisplayMetrics
    String deviceType;// this will be used to hold the device type for scaling functions
    double tabletSpacing; // spacing value passed on to the settings screens
    int actMode2 = Context.MODE_PRIVATE; // this is used to set data files to be private
    SharedPreferences myPrefs;  // this is the data file
    /**
     * Preferences file name; SettingsClasses opens the same name with the same private mode, so
     * both screens read and write one store.
     */
    public static final String MYPREFSID2 = "UserDB";  // this is the data file
    SharedPreferences.Editor myEditor;
    int fontSize;
    /**
     * Request code used by both permission requests in this class and matched in
     * onRequestPermissionsResult; results arriving with any other code are ignored there.
     */
    final int MY_PERMISSIONS_REQUEST_BACKUP = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get shared preferences
        myPrefs = getSharedPreferences(MYPREFSID2,actMode2); // this is the data file
        myEditor = myPrefs.edit();                           // this is the variable for edit

        // get display metrics for calculating screen size and proportions
        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);

        //  get the screen size for future operations and scaling
        screenWidth = size.x;
        screenHeight = size.y;

        // get the passed parameters
        Bundle bun = this.getIntent().getExtras();
        // getExtras is used without a null check, so this activity must be started with an intent
        // carrying extras; getDouble and getFloat return 0 for a missing key, which would shrink
        // every scaled size below to 0.
        tabletSpacing = bun.getDouble("tabletSpacing");
        scale = bun.getFloat("scale"); // this is used for converting dp to pixels
        // The fallback is the field's current value, which is still null at this point because
        // nothing has assigned it.
        deviceType = bun.getString("deviceType",deviceType); // deviceType is used for formatting condition

        // Base text size in sp: each row label uses fontSize+4, i.e. 18, and the backup screen is
        // passed 14 as its fontSize extra.
        fontSize = 14;

        // create main linear layout for main layout
        LinearLayout llMain = new LinearLayout(this);
        llMain.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        // The toolbar has to be installed as the action bar before the getSupportActionBar calls
        // below, which would otherwise return null.
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.ToolBarColor));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Shows the home arrow; a tap on it reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable backButton = getDrawable(R.drawable.l_action_arrow_back);
        getSupportActionBar().setHomeAsUpIndicator(backButton);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setElevation(10);
        llMain.addView(toolbar);

        // Converts dp to pixels with the passed density: at scale 2.0 tvPadding is 10 px and every
        // row is 120 px tall.
        final int tvPadding = (int)(5*scale);
        final int llHeight = (int) (60*scale);

        // create horizontal linear layout horizontal for class settings text view
        final LinearLayout llClassSettings = new LinearLayout(this);
        llClassSettings.setOrientation(LinearLayout.HORIZONTAL);
        llClassSettings.setGravity(Gravity.CENTER_VERTICAL);
        // The outer row is both the click target and the view recoloured by the touch listener,
        // while the inner layout carries the gray bottom-line border, so the highlight shows
        // behind the border.
        llClassSettings.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, llHeight));

        LinearLayout llTVClassSettings = new LinearLayout(this);
        llTVClassSettings.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        llTVClassSettings.setGravity(Gravity.CENTER_VERTICAL);
        llTVClassSettings.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        TextView tvClassSettings = new TextView(this);
        tvClassSettings.setPadding(tvPadding*3,0,tvPadding,0);
        tvClassSettings.setTextSize(fontSize+4);
        tvClassSettings.setTextColor(Color.rgb(90,90,90));
        tvClassSettings.setText(getString(R.string.menu_classnames));

        // Opens the class-names editor with scale, deviceType and tabletSpacing, which
        // SettingsClasses reads from its own extras in onCreate.
        llClassSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.this, SettingsClasses.class);
                intent.putExtra("scale", scale);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("tabletSpacing", tabletSpacing);
                startActivity(intent);
            }
        });
        // Gives press feedback: gray while the finger is down or moving, transparent on release,
        // cancel or any other action. Returning false leaves the event unconsumed, so the click
        // listener above still fires after the highlight.
        llClassSettings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llClassSettings.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        llClassSettings.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        llClassSettings.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        llClassSettings.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        llClassSettings.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });

        llTVClassSettings.addView(tvClassSettings);
        llClassSettings.addView(llTVClassSettings);

        LinearLayout llBackup = new LinearLayout(this);
        llBackup.setOrientation(LinearLayout.HORIZONTAL);
        llBackup.setGravity(Gravity.CENTER_VERTICAL);
        llBackup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, llHeight));

        ImageView IVBackup = new ImageView(this);
        IVBackup.setImageResource(R.drawable.l_action_storage);
        IVBackup.setColorFilter(ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        IVBackup.setPadding(tvPadding*6, tvPadding, tvPadding*6, tvPadding);

        LinearLayout llTVbackup = new LinearLayout(this);
        llTVbackup.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        llTVbackup.setGravity(Gravity.CENTER_VERTICAL);
        llTVbackup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        TextView TVbackup = new TextView(this);
        TVbackup.setPadding(tvPadding*3,0,tvPadding,0);
        TVbackup.setTextColor(Color.rgb(90,90,90));
        TVbackup.setTextSize(fontSize + 4);
        TVbackup.setText(getString(R.string.BackupRestore));

        // Chooses one of four outcomes: below API 23 storage access is granted at install, so the
        // backup screen opens directly; if the permission is already held it also opens; if the
        // system advises a rationale the explanation dialog appears; otherwise the system prompt
        // is shown and its answer comes back through onRequestPermissionsResult.
        llBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT < 23) {
                    // below marshmallow no runtime permission check is needed
                    Intent intent2 = new Intent(Settings.this, SettingsBackupRestore.class);
                    // The same four extras are built here, in the granted branch and in
                    // onRequestPermissionsResult; a change to what SettingsBackupRestore reads has
                    // to be made in all three.
                    intent2.putExtra("tabletSpacing",tabletSpacing);
                    intent2.putExtra("scale", scale);
                    intent2.putExtra("fontSize", fontSize);
                    intent2.putExtra("deviceType",deviceType);
                    startActivity(intent2);
                } else {
                    int permissionCheck = ContextCompat.checkSelfPermission(Settings.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        // permission has already been granted
                        Intent intent2 = new Intent(Settings.this, SettingsBackupRestore.class);
                        intent2.putExtra("tabletSpacing",tabletSpacing);
                        intent2.putExtra("scale", scale);
                        intent2.putExtra("fontSize", fontSize);
                        intent2.putExtra("deviceType",deviceType);
                        startActivity(intent2);
                    } else {
                        // request permission.
                        // Show reason why permission is needed if necessary
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Settings.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // shouldShowRequestPermissionRationale is true after an earlier
                            // denial, so the user sees why storage is needed before being asked
                            // again.
                            alertPermissionExplanation("backup");
                        } else {

                            // The answer is delivered asynchronously, not from this call, to
                            // onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_BACKUP as its
                            // request code.
                            ActivityCompat.requestPermissions(Settings.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_BACKUP);
                        }
                    }
                }
            }
        });
        llBackup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llBackup.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        llBackup.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        llBackup.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        llBackup.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        llBackup.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });

        llTVbackup.addView(TVbackup);
        llBackup.addView(llTVbackup);

        LinearLayout llImportSettings = new LinearLayout(this);
        llImportSettings.setOrientation(LinearLayout.HORIZONTAL);
        llImportSettings.setGravity(Gravity.CENTER_VERTICAL);
        llImportSettings.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, llHeight));

        LinearLayout llTVImportSettings = new LinearLayout(this);
        llTVImportSettings.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        llTVImportSettings.setGravity(Gravity.CENTER_VERTICAL);
        llTVImportSettings.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        TextView tvImportSettings = new TextView(this);
        tvImportSettings.setPadding(tvPadding*3,0,tvPadding,0);
        tvImportSettings.setTextSize(fontSize+4);
        tvImportSettings.setTextColor(Color.rgb(90,90,90));
        tvImportSettings.setText(getString(R.string.ImportOptions));

        llImportSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The import screen is given only scale and deviceType.
                Intent intent = new Intent(Settings.this, SettingsImport.class);
                intent.putExtra("scale", scale);
                intent.putExtra("deviceType", deviceType);
                startActivity(intent);
            }
        });
        llImportSettings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llImportSettings.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        llImportSettings.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        llImportSettings.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        llImportSettings.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        llImportSettings.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        llTVImportSettings.addView(tvImportSettings);
        llImportSettings.addView(llTVImportSettings);

        // Rows appear on screen in the order of these addView calls: class names, then backup,
        // then import.
        llMain.addView(llClassSettings);
        llMain.addView(llBackup);
        llMain.addView(llImportSettings);

        setContentView(llMain);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {    // this sets up the menu
        // Returning true lets the inflated menu be displayed on the toolbar.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is acted on: it closes this screen without writing preferences,
        // since nothing here is edited; every item is then also passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is checked for length because it can be empty when the request is
        // interrupted; a denial does nothing here and leaves the user on this screen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant opens the backup screen with the same four extras as the row's other branches.
        if (requestCode == MY_PERMISSIONS_REQUEST_BACKUP && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent2 = new Intent(Settings.this, SettingsBackupRestore.class);
            intent2.putExtra("tabletSpacing",tabletSpacing);
            intent2.putExtra("scale", scale);
            intent2.putExtra("fontSize", fontSize);
            intent2.putExtra("deviceType",deviceType);
            startActivity(intent2);
        }
    }

    /**
     * Shown when the system advises a rationale; the message, permission and request code are
     * fixed to the storage backup case, and Retry re-issues the same request.
     */
    public void alertPermissionExplanation(String type)
    {
        String temp;
        String permission;
        // request and permission are assigned once so the anonymous Retry listener below can
        // capture them.
        final int request;
        temp ="The storage permission is needed to save and restore backup files.\n\n"+getString(R.string.AreYouSureDenyPermission);
        request =MY_PERMISSIONS_REQUEST_BACKUP;
        permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(getString(R.string.PermissionDenied));
        // Cancelable, so back or a tap outside dismisses the dialog with the same outcome as the
        // negative button.
        builder1.setMessage(temp)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.Retry),  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                            // The outcome of this repeated request still arrives in
                            // onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_BACKUP,
                            // which opens the backup screen on a grant.
                            ActivityCompat.requestPermissions(Settings.this,
                                    new String[]{permission},
                                    request);

                    }
                })
                .setNegativeButton(getString(R.string.ImSure),  new DialogInterface.OnClickListener() {
                    // The negative button only closes the dialog, leaving the permission ungranted
                    // and the backup screen unopened.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert2 = builder1.create();
        alert2.show();

    }

    private void toastMessage(String message){
        Toast.makeText(this,message, Toast.LENGTH_LONG).show();
    }
}
