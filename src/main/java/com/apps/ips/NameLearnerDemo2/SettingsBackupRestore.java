/*
 * Lets the user back up, restore and delete the student roster kept in the "UserDB" preferences,
 * and copy the photos folder to and from Dropbox. Backups are comma-separated text files in a
 * UserBackup folder on external storage. saveBackupToDevice writes them and importBackupFromDevice
 * reads them back into preferences. A device backup can also be uploaded to Dropbox, and a Dropbox
 * file is downloaded to a fixed local path before the same import runs. The Dropbox token is kept
 * in preferences under "dropboxToken"; onResume reads it, or collects a fresh one after the OAuth
 * round trip, and builds the client the background tasks use. Dialog handlers pass work to
 * AsyncTask subclasses through fields set on the UI thread before execute: the file name to
 * upload, the listed Dropbox names and paths, and the selected index.
 */
package com.apps.ips.NameLearnerDemo2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.WriteMode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

/**
 * Builds its whole layout in code. The photo Backup and Restore views are fields because onResume,
 * getAccessToken and the Dropbox switch enable or grey them as the token appears or goes away.
 */
public class SettingsBackupRestore extends AppCompatActivity {

    /**
     * Name of the preferences file that holds the roster and the Dropbox token; onCreate opens it
     * with MODE_PRIVATE.
     */
    public static final String MYPREFSID2 = "UserDB";
     /**
      * App key passed to the Dropbox OAuth flow when the switch is turned on while no token is
      * held.
      */
     private static String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";

    LinearLayout llmain;
    int screenWidth;
    int screenHeight;
    float scale;
    int padding5;
    String deviceType;
    int currentYearInt;

    /**
     * Number of valid leading entries in dropboxFileNames and dropboxFilePaths after a listing
     * task; each listing resets it to 0 first.
     */
    int numDropboxFiles;

    int actMode2 = Context.MODE_PRIVATE;
    /**
     * Position picked in the Dropbox restore list; downloadDropboxFile reads the path at this
     * index, so it must be set before that task starts.
     */
    int selectedDropboxFile;


    /**
     * Marker written as the first cell of each backup file; importBackupFromDevice checks it
     * before touching any preference.
     */
    String CSVID1 = "Version 1";
    /**
     * One editor shared by the switch handler, getAccessToken and importBackupFromDevice; each of
     * them commits its own changes.
     */
    SharedPreferences.Editor myEditor;
    SharedPreferences myPrefs;


    /**
     * Name of the UserBackup file that uploadFileToDropbox reads; it is set just before each
     * upload task starts.
     */
    String fileNameToUploadToDropbox;

    /**
     * Filled in parallel by the listing tasks: index i holds an entry's name for display and its
     * lower-case path for the download.
     */
    String[] dropboxFileNames = new String[100];
    String[] dropboxFilePaths = new String[100];


    /**
     * Dropbox access token, or null while not linked; the Dropbox restore option, uploads and
     * photo options are offered or enabled only when it is non-null.
     */
    String token;
    /**
     * Built from the token in onResume or getAccessToken and cleared when the switch is turned
     * off; the background tasks call it off the UI thread.
     */
    DbxClientV2 client;

    /**
     * Its listener starts OAuth only when the switch turns on with no token, and unlinks only when
     * it turns off with a token. Calls to setChecked made after the token is already set or
     * cleared therefore do nothing more.
     */
    Switch switchDropbox;
    TextView tvBackupPhotos, tvRestorePhotos, tvDropboxSignup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait, so rotating the device does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The editor is created once here and reused for every later write on this screen.
        myPrefs = getSharedPreferences(MYPREFSID2, actMode2);
        myEditor = myPrefs.edit();

        // The launching screen must supply these extras; getExtras returns null when none were
        // put, and getFloat would then throw.
        Bundle extras = getIntent().getExtras();
        scale = extras.getFloat("scale");
        currentYearInt = extras.getInt("currentYear");
        deviceType = extras.getString("deviceType");

        // Scales a 5-unit padding by the density passed in: with scale 2.0, padding5 is 10 pixels,
        // and the rows use multiples of it.
        padding5 = (int) (5 * scale);

        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        llmain = new LinearLayout(this);
        llmain.setOrientation(LinearLayout.VERTICAL);

        // The toolbar becomes the action bar, so the home arrow reaches onOptionsItemSelected as
        // android.R.id.home.
        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getDrawable(R.drawable.l_action_arrow_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setElevation(10);
        llmain.addView(toolbar);

        // Shared by each option view in a row. MATCH_PARENT width with weight 1 makes the three
        // views of a horizontal row split its width equally.
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        param1.gravity = Gravity.CENTER;
        param1.weight = 1;

        TextView tvDataLabel = new TextView(this);
        tvDataLabel.setText("Student Data");
        tvDataLabel.setTextSize(18);
        tvDataLabel.setTextColor(Color.rgb(30, 30, 30));
        tvDataLabel.setPadding(padding5 * 3, padding5 * 2, padding5, padding5);

        LinearLayout llDataOptions = new LinearLayout(this);
        llDataOptions.setOrientation(LinearLayout.HORIZONTAL);
        llDataOptions.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        llDataOptions.setPadding(padding5, padding5 * 2, padding5, padding5 * 3);

            TextView tvBackupData = new TextView(this);
            tvBackupData.setText("Backup");
            tvBackupData.setPadding(padding5, padding5, padding5, padding5);
            tvBackupData.setTextColor(getResources().getColor(R.color.PColor));
            tvBackupData.setLayoutParams(param1);
            tvBackupData.setGravity(Gravity.CENTER);
            tvBackupData.setTextSize(18);
            // Opens the list of existing backups plus a new-file entry; choosing one writes the
            // backup and may upload it.
            tvBackupData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertShowUserBackupFileList();
                }
            });

            TextView tvRestoreData = new TextView(this);
            tvRestoreData.setText("Restore");
            tvRestoreData.setPadding(padding5, padding5, padding5, padding5);
            tvRestoreData.setTextColor(getResources().getColor(R.color.TUColor));
            tvRestoreData.setLayoutParams(param1);
            tvRestoreData.setGravity(Gravity.CENTER);
            tvRestoreData.setTextSize(18);
            // Opens the choice of restore source, device or Dropbox, which leads to a file list.
            tvRestoreData.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                    alertRestoreDataOptions();
                }
            });

            TextView tvDeleteData = new TextView(this);
            tvDeleteData.setText("Delete");
            tvDeleteData.setPadding(padding5, padding5, padding5, padding5);
            tvDeleteData.setTextColor(getResources().getColor(R.color.UAColor));
            tvDeleteData.setLayoutParams(param1);
            tvDeleteData.setGravity(Gravity.CENTER);
            tvDeleteData.setTextSize(18);
            // Opens the choice of folder, then a list where a tap deletes the file.
            tvDeleteData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDeleteFileOptions();
                }
            });


            llDataOptions.addView(tvBackupData);
            llDataOptions.addView(tvRestoreData);
            llDataOptions.addView(tvDeleteData);






        TextView tvPhotosLabel = new TextView(this);
        tvPhotosLabel.setText("Student Photos (Dropbox)");
        tvPhotosLabel.setTextSize(18);
        tvPhotosLabel.setTextColor(Color.rgb(30, 30, 30));
        tvPhotosLabel.setPadding(padding5 * 3, padding5 * 2, padding5, padding5);

        LinearLayout llPhotosOptions = new LinearLayout(this);
        llPhotosOptions.setOrientation(LinearLayout.HORIZONTAL);
        llPhotosOptions.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        llPhotosOptions.setPadding(padding5, padding5 * 2, padding5, padding5 * 3);

            // Kept in fields because its enabled state and colour follow the Dropbox link state.
            // No colour is set here, since onResume sets it before the screen is shown.
            tvBackupPhotos = new TextView(this);
            tvBackupPhotos.setText("Backup");
            tvBackupPhotos.setPadding(padding5, padding5, padding5, padding5);
            tvBackupPhotos.setLayoutParams(param1);
            tvBackupPhotos.setGravity(Gravity.CENTER);
            tvBackupPhotos.setTextSize(18);
            tvBackupPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertBackupPhotosToDropbox();
                }
            });

            tvRestorePhotos = new TextView(this);
            tvRestorePhotos.setText("Restore");
            tvRestorePhotos.setPadding(padding5, padding5, padding5, padding5);
            tvRestorePhotos.setLayoutParams(param1);
            tvRestorePhotos.setGravity(Gravity.CENTER);
            tvRestorePhotos.setTextSize(18);
            tvRestorePhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertRestorePhotosFromDropbox();
                }
            });

            // Empty view that fills the third weighted slot, so the photo options line up under
            // the three data options above.
            TextView tvSpacerPhotos = new TextView(this);
            tvSpacerPhotos.setText("");
            tvSpacerPhotos.setLayoutParams(param1);
            tvSpacerPhotos.setGravity(Gravity.CENTER);
            tvSpacerPhotos.setTextSize(18);

            llPhotosOptions.addView(tvBackupPhotos);
            llPhotosOptions.addView(tvRestorePhotos);
            llPhotosOptions.addView(tvSpacerPhotos);

            TextView tvCloudLabel = new TextView(this);
            tvCloudLabel.setText("Cloud Backup Options");
            tvCloudLabel.setTextSize(18);
            tvCloudLabel.setTextColor(Color.rgb(30, 30, 30));
            tvCloudLabel.setPadding(padding5 * 3, padding5 * 2, padding5, padding5);

            LinearLayout llDropbox = new LinearLayout(this);
            llDropbox.setOrientation(LinearLayout.HORIZONTAL);
            llDropbox.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
            llDropbox.setPadding(padding5, padding5 * 2, padding5, padding5 * 3);

                TextView tvDropboxLabel = new TextView(this);
                tvDropboxLabel.setText("Use Dropbox");
                tvDropboxLabel.setTextSize(18);
                tvDropboxLabel.setPadding(padding5 * 5, padding5, padding5 * 4, padding5);

                switchDropbox = new Switch(this);
                switchDropbox.setTextSize(18);
                switchDropbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Turning on with no token starts the OAuth flow; the token is collected
                        // later, when onResume calls getAccessToken on return.
                        if (isChecked && token == null) {
                            Auth.startOAuth2Authentication(SettingsBackupRestore.this, DROPBOX_APP_KEY);
                        } else if (!isChecked && token != null) {
                            token = null;
                            myEditor.remove("dropboxToken");
                            myEditor.commit();
                            client = null;
                            tvBackupPhotos.setEnabled(false);
                            tvRestorePhotos.setEnabled(false);
                            tvBackupPhotos.setTextColor(Color.LTGRAY);
                            tvRestorePhotos.setTextColor(Color.LTGRAY);

                            tvDropboxSignup.setVisibility(View.VISIBLE);
                        }
                    }
                });

                LinearLayout llDropboxSignup = new LinearLayout(this);
                tvDropboxSignup = new TextView(this);
                tvDropboxSignup.setText("Sign up for account\n   (500MB Bonus)");
                tvDropboxSignup.setPadding(padding5 * 2, 0, padding5 * 2, 0);
                // Opens the sign-up page in whichever app handles ACTION_VIEW for that URI.
                tvDropboxSignup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://db.tt/YOUR_REFERRAL_CODE"));
                        startActivity(intent);
                    }
                });
                llDropboxSignup.addView(tvDropboxSignup);

                llDropbox.addView(tvDropboxLabel);
                llDropbox.addView(switchDropbox);
                llDropbox.addView(llDropboxSignup);

            // Section order on screen: data, photos, then cloud options, each a label above its
            // row.
            llmain.addView(tvDataLabel);
            llmain.addView(llDataOptions);
            llmain.addView(tvPhotosLabel);
            llmain.addView(llPhotosOptions);
            llmain.addView(tvCloudLabel);
            llmain.addView(llDropbox);



        setContentView(llmain);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_backup_restore, menu);
        // The tips item is hidden, so only the home arrow acts from the menu.
        menu.findItem(R.id.TipsOverlay).setVisible(false);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen, returning to whatever started it.
            case android.R.id.home:
                finish();
                break;
            case R.id.TipsOverlay:
                showTips();
                break;
        }
        return super.onOptionsItemSelected(item);
    }





    @Override
    protected void onResume() {
        super.onResume();

        // Read again on each resume, so a token saved by getAccessToken or removed by the switch
        // shows in the UI when the user returns.
        token = myPrefs.getString("dropboxToken", null);

        if (token == null){
            tvBackupPhotos.setEnabled(false);
            tvRestorePhotos.setEnabled(false);
            tvBackupPhotos.setTextColor(Color.LTGRAY);
            tvRestorePhotos.setTextColor(Color.LTGRAY);

            tvDropboxSignup.setVisibility(View.VISIBLE);
            // Covers the return from the OAuth flow: if the flow produced a token this links and
            // enables the photo options, otherwise they stay greyed.
            getAccessToken();
        } else {

            // The token is already non-null here, so the switch listener takes neither branch and
            // this only updates the switch's look.
            switchDropbox.setChecked(true);
            // Client identifier sent with each Dropbox request; getAccessToken uses the same
            // value.
            DbxRequestConfig config = new DbxRequestConfig("TeacherAidePro3");
            client = new DbxClientV2 (config, token);


            tvBackupPhotos.setEnabled(true);
            tvRestorePhotos.setEnabled(true);
            tvBackupPhotos.setTextColor(getResources().getColor(R.color.PColor));
            tvRestorePhotos.setTextColor(getResources().getColor(R.color.TUColor));

            tvDropboxSignup.setVisibility(View.GONE);
        }


    }

    /**
     * Collects the token left by a finished Dropbox OAuth flow. Auth.getOAuth2Token gives null
     * when no flow has completed, and the UI is then set to the unlinked state.
     */
    public void getAccessToken(){
        String accessToken = Auth.getOAuth2Token();
        if (accessToken != null) {

            // token is set before setChecked(true) below, so the switch listener sees a token and
            // does not start another OAuth flow.
            token = accessToken;

            // Saved so later visits link through the onResume path without asking again.
            myEditor.putString("dropboxToken", accessToken);
            myEditor.commit();

            switchDropbox.setChecked(true);
            tvBackupPhotos.setEnabled(true);
            tvRestorePhotos.setEnabled(true);
            tvBackupPhotos.setTextColor(getResources().getColor(R.color.PColor));
            tvRestorePhotos.setTextColor(getResources().getColor(R.color.TUColor));

            tvDropboxSignup.setVisibility(View.GONE);

            DbxRequestConfig config = new DbxRequestConfig("TeacherAidePro3");
            client = new DbxClientV2 (config, token);

        }else{
            // With token null, unchecking takes neither listener branch, so this only resets the
            // switch's look.
            switchDropbox.setChecked(false);
            tvBackupPhotos.setEnabled(false);
            tvRestorePhotos.setEnabled(false);
            tvBackupPhotos.setTextColor(Color.LTGRAY);
            tvRestorePhotos.setTextColor(Color.LTGRAY);

            tvDropboxSignup.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Lists the files in the device UserBackup folder with a NEW FILE entry appended last;
     * choosing an existing name overwrites that file.
     */
    public void alertShowUserBackupFileList ()
    {
        final String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File f = new File(extStorageDirectory + "/NameLearnerPro2/UserBackup");

        final File[] backupList = f.listFiles();
        final int fileNumber = backupList.length;
        // One extra slot for the added entry: with 3 files, positions 0 to 2 are files and
        // position 3 is NEW FILE.
        final String[] fileNames = new String[fileNumber+1];

        for (int i=0; i< backupList.length;i++)
        {
            fileNames[i] = backupList[i].getName();
        }

        fileNames[fileNumber] = "NEW FILE";



        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Create a new file or overwrite an existing one");
        builder.setItems(fileNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // The added entry asks for a new name instead of writing at once.
                if (item == fileNumber) {
                    showNewBackupFileAlert();
                } else {
                    // A failed write has already shown its own alert, so nothing is uploaded or
                    // reported here.
                    if (!saveBackupToDevice(fileNames[item])) {
                        return;
                    }

                    if (token != null) {
                        // The upload task reads this field, so it is set before execute;
                        // doInBackground never reads the string argument.
                        fileNameToUploadToDropbox = fileNames[item];
                        new uploadFileToDropbox().execute("hi", null, null);
                    } else {
                        showAlert("Alert", "File has been saved");
                    }

                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }




    /**
     * Asks for a name for a new backup and adds .txt, then saves and uploads in the same way as
     * choosing an existing file.
     */
    public void showNewBackupFileAlert()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LinearLayout llET = new LinearLayout(this);
        llET.setPadding(padding5*3,padding5,padding5*3,padding5);
        final EditText etFileName = new EditText(this);
        etFileName.setHint("file name");
        etFileName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        llET.addView(etFileName);
        alert.setTitle("Enter file name");
        alert.setView(llET);

        alert.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // The typed text is used as it stands plus .txt: Week1 is saved as Week1.txt, and
                // an empty field gives a file named .txt.
                String fileName = etFileName.getText().toString() + ".txt";
                if (!saveBackupToDevice(fileName)) {
                    return;
                }

                if (token != null)
                {
                    fileNameToUploadToDropbox = fileName;
                    new uploadFileToDropbox ().execute("hi", null, null);
                } else
                {
                    showAlert("Alert", "Backup file has been saved to device.");
                }
            }
        });

        alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {

            }
        });

        alert.show();
    }




    /**
     * Offers the Dropbox source only when a token is present. Each choice is matched by its label
     * text, so a label here must match its check exactly.
     */
    public void alertRestoreDataOptions ()
    {
        final String optionList[];
        if (token != null) {
            optionList = new String[]{"Device - UserBackup folder", "Dropbox - UserBackup folder"};
        } else {
            optionList = new String[]{"Device - UserBackup folder"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select location of file to restore");
        builder.setItems(optionList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (optionList[item].equals("Device - UserBackup folder")){
                    showDeviceFileListForRestore("UserBackup");
                }
                if (optionList[item].equals("Device - AutoBackup folder")){
                    showDeviceFileListForRestore("AutoBackup");
                }
                if (optionList[item].equals("Dropbox - UserBackup folder")){
                    // The listing runs in the background; when it finishes, its onPostExecute
                    // shows the Dropbox file list.
                    new listDropboxUserBackupFolder().execute("hi", null, null);
                }

                if (optionList[item].equals("Dropbox - AutoBackup folder")){
                    new listDropboxAutoBackupFolder().execute("hi", null, null);
                }

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Lists the files in the named folder under the app's storage directory; picking one imports
     * it at once and replaces the current preference data.
     */
    public void showDeviceFileListForRestore (String folder)
    {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File f = new File(extStorageDirectory + "/NameLearnerPro2/" + folder);
        final File[] backupList = f.listFiles();
        final int fileNumber = backupList.length;

        // An empty folder gives a message instead of an empty dialog.
        if (fileNumber > 0) {

            String[] fileNames = new String[fileNumber];



            for (int i = 0; i < backupList.length; i++) {
                fileNames[i] = backupList[i].getName();
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select file to restore.  Current year data will be replaced.");
            builder.setItems(fileNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    // The full path from the File array is passed, not the display name, so the
                    // import reads exactly the file listed.
                    importBackupFromDevice(backupList[item].getPath());

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else
            {
            showAlert("Alert", "No files are present in the folder");
        }
    }



    /**
     * Offers the folders a backup can be deleted from; each choice is matched by its label text.
     */
    public void alertDeleteFileOptions ()
    {
        final String optionList[] = new String[]{"Device - UserBackup folder"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select location of file to delete");
        builder.setItems(optionList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (optionList[item].equals("Device - UserBackup folder")) {
                    showDeviceFileListForDeletion("UserBackup");
                }
                if (optionList[item].equals("Device - AutoBackup folder")) {
                    showDeviceFileListForDeletion("AutoBackup");
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Builds the same listing as the restore list, but a tap deletes that file. No confirmation or
     * message is shown, and the result of delete is not checked.
     */
    public void showDeviceFileListForDeletion (String folder)
    {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File f = new File(extStorageDirectory + "/NameLearnerPro2/" + folder);
        final File[] backupList = f.listFiles();
        final int fileNumber = backupList.length;

        if (fileNumber > 0) {

            String[] fileNames = new String[fileNumber];



            for (int i = 0; i < backupList.length; i++) {
                fileNames[i] = backupList[i].getName();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select file to delete.");
            builder.setItems(fileNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    backupList[item].delete();

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else
            {
            showAlert("Alert", "No files are present in the folder");
        }
    }


    /**
     * One-button message dialog used for success and failure reports; its button only closes it.
     */
    public void showAlert (String title, String message)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setPositiveButton(getString(R.string.Dismiss), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            }
        });

        alert.show();
    }



    /**
     * Uploads the local UserBackup file named by fileNameToUploadToDropbox to the same name under
     * /UserBackup in Dropbox, replacing any copy already there, and reports the outcome.
     */
    private class uploadFileToDropbox extends AsyncTask<String, String, String> {
        ProgressDialog progressdialog = new ProgressDialog(SettingsBackupRestore.this);
        File fileToUpload;
        @Override
        protected String doInBackground(String... arg0) {

            String path = Environment.getExternalStorageDirectory().toString()
                    + "/NameLearnerPro2/UserBackup/";
            fileToUpload = new File(path, fileNameToUploadToDropbox);

            // try-with-resources closes the file stream whether the upload succeeds or throws; any
            // Dropbox or I/O error becomes the string result.
            try (InputStream in = new FileInputStream(fileToUpload)) {
                client.files().uploadBuilder("/UserBackup/" + fileNameToUploadToDropbox)
                        .withMode(WriteMode.OVERWRITE)
                        .uploadAndFinish(in);
            } catch (DbxException | IOException ex) {
                return ex.toString();
            }

            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog.setMessage("Saving file to Dropbox");
            progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressdialog.setCancelable(false);
            progressdialog.show();

        }
        @Override
        protected void onPostExecute(String result) {

            // A failed upload returns its error; null means the file is in Dropbox too.
            showAlert ("Alert", result == null ? "Backup file has been saved to device and Dropbox"
                    : "Backup file has been saved to device. Dropbox upload failed: " + result);
            progressdialog.dismiss();
        }
    }



    /**
     * Lists /AutoBackup into the shared name and path arrays, then shows the restore list built
     * from them.
     */
    private class listDropboxAutoBackupFolder extends AsyncTask<String, String, String> {
        ProgressDialog progressdialog = new ProgressDialog(SettingsBackupRestore.this);
        ListFolderResult result;
        @Override
        protected String doInBackground(String... arg0) {

            // Reset first: a listing that throws has its exception dropped, and the count of 0
            // then gives an empty list.
            numDropboxFiles = 0;
            try {
                ListFolderResult folderList;
                folderList = client.files().listFolder("/AutoBackup");

                numDropboxFiles = folderList.getEntries().size();

                for (int i=0; i<numDropboxFiles; i++) {
                    dropboxFileNames[i] = folderList.getEntries().get(i).getName();
                    dropboxFilePaths[i] = folderList.getEntries().get(i).getPathLower();
                }
            } catch (DbxException ex){}
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog.setMessage("Retrieving file list from Dropbox");
            progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressdialog.setCancelable(false);
            progressdialog.show();

        }
        @Override
        protected void onPostExecute(String result) {

            showDropboxUserBackupListForRestore();
            progressdialog.dismiss();
            toastMessage (dropboxFilePaths[0]);
        }
    }


    /**
     * Lists /UserBackup into the shared arrays; getPathLower supplies the lower-case path the
     * download uses later.
     */
    private class listDropboxUserBackupFolder extends AsyncTask<String, String, String> {
        ProgressDialog progressdialog = new ProgressDialog(SettingsBackupRestore.this);
        ListFolderResult result;
        @Override
        protected String doInBackground(String... arg0) {

            // Reset first, so a failed listing shows an empty list rather than the entries of an
            // earlier listing.
            numDropboxFiles = 0;
            try {
                ListFolderResult folderList;
                folderList = client.files().listFolder("/UserBackup");

                numDropboxFiles = folderList.getEntries().size();
                for (int i=0; i<numDropboxFiles; i++) {
                    dropboxFileNames[i] = folderList.getEntries().get(i).getName();
                    dropboxFilePaths[i] = folderList.getEntries().get(i).getPathLower();
                }
            } catch (DbxException ex){}
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog.setMessage("Retrieving file list from Dropbox");
            progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressdialog.setCancelable(false);
            progressdialog.show();

        }
        @Override
        protected void onPostExecute(String result) {

            showDropboxUserBackupListForRestore();
            progressdialog.dismiss();
        }
    }
    /**
     * Copies the first numDropboxFiles names into a list dialog. The chosen position also indexes
     * dropboxFilePaths, because both arrays were filled at the same index.
     */
    public void showDropboxUserBackupListForRestore ()
    {
        String[] fileList = new String[numDropboxFiles];

        for (int i=0; i< numDropboxFiles;i++)
        {
            fileList[i] = dropboxFileNames[i];
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select file to restore.  Current year data will be replaced.");
        builder.setItems(fileList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // Stored in a field because downloadDropboxFile reads it from its background
                // thread.
                selectedDropboxFile = item;
                new downloadDropboxFile().execute("hi", null, null);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Downloads the chosen Dropbox path into DropboxBackupDownload.txt at the root of external
     * storage, replacing any earlier download, then imports it on the UI thread.
     */
    private class downloadDropboxFile extends AsyncTask<String, String, String> {
        ProgressDialog progressdialog = new ProgressDialog(SettingsBackupRestore.this);

        @Override
        protected String doInBackground(String... arg0) {

            String path = Environment.getExternalStorageDirectory().toString();
            File file = new File(path, "DropboxBackupDownload.txt");

            // Opening the stream creates or truncates the local file before the download writes
            // into it.
            try (OutputStream outputStream = new FileOutputStream(file)) {

                client.files().download(dropboxFilePaths[selectedDropboxFile]).download(outputStream);

            } catch (DbxException ex) {

            } catch (IOException ex) {
            }

            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog.setMessage("Importing file from Dropbox");
            progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressdialog.setCancelable(false);
            progressdialog.show();

        }
        @Override
        protected void onPostExecute(String result) {

            // Must name the same file doInBackground wrote; the import then checks that it exists
            // and carries the version marker.
            String path = Environment.getExternalStorageDirectory().toString()
                    + "/DropboxBackupDownload.txt";
            importBackupFromDevice(path);

            progressdialog.dismiss();
        }
    }


    /**
     * Asks for confirmation, then runs the photo upload in the background.
     */
    public void alertBackupPhotosToDropbox ()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Backup Photos to Dropbox");
        alert.setMessage("Student photos will be saved to Dropbox");

        alert.setPositiveButton("Backup photos", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                    new backupPhotosToDropbox().execute("hi", null, null);

            }
        });



        alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();
    }

    /**
     * Asks for confirmation, then runs the photo download in the background.
     */
    public void alertRestorePhotosFromDropbox ()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Restore Photos from Dropbox");

        alert.setPositiveButton("Restore photos", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                    new restorePhotosFromDropbox().execute("hi", null, null);

            }
        });



        alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();
    }



    /**
     * Uploads each device photo that has no Dropbox entry with both the same name and the same
     * size. Unchanged photos are skipped and changed ones are replaced.
     */
    private class backupPhotosToDropbox extends AsyncTask<String, String, String> {
        ProgressDialog progressdialog = new ProgressDialog(SettingsBackupRestore.this);

        @Override
        protected String doInBackground(String... arg0) {

            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File photoFolder = new File(extStorageDirectory + "/NameLearnerPro2/Photos");
            final File[] imageList = photoFolder.listFiles();
            int numDevicePhotos = imageList.length;

            long[] deviceFileSize = new long[numDevicePhotos];
            String[] devicePhotoFilename = new String[numDevicePhotos];

            for (int i = 0; i < numDevicePhotos; i++) {
                devicePhotoFilename[i] = imageList[i].getName();
                deviceFileSize[i] = imageList[i].length();
            }

            // The folder is listed twice, first for the count that sizes the arrays and then for
            // the entries. If the first listing fails, the count stays 0 and each device photo is
            // uploaded.
            int numDropboxPhotos = 0;
            try {
                ListFolderResult folderList ;
                folderList = client.files().listFolder("/Photos");
                numDropboxPhotos = folderList.getEntries().size();
            } catch (DbxException ex) {
            }


            long[] dropboxFileSize = new long[numDropboxPhotos];
            String[] dropboxPhotoFilename = new String[numDropboxPhotos];

            try {
                ListFolderResult folderList;
                folderList = client.files().listFolder("/Photos");

                for (int i = 0; i < numDropboxPhotos; i++) {
                    dropboxPhotoFilename[i] = folderList.getEntries().get(i).getName();
                    // Entries that are not files, such as folders, get size -1, which no device
                    // file length equals, so they never count as a match.
                    dropboxFileSize[i] = folderList.getEntries().get(i) instanceof FileMetadata
                            ? ((FileMetadata) folderList.getEntries().get(i)).getSize() : -1;
                }
            } catch (DbxException ex) {
            }

            String path = Environment.getExternalStorageDirectory().toString()
                    + "/NameLearnerPro2/Photos/";
            for (int i = 0; i < numDevicePhotos; i++) {
                boolean match = false;

                for (int j = 0; j < numDropboxPhotos; j++) {
                    // A device a.jpg of 2048 bytes matches a Dropbox a.jpg of 2048 bytes and is
                    // skipped; if Dropbox holds 1900 bytes, the photo is uploaded again with
                    // OVERWRITE.
                    if (devicePhotoFilename[i].equals(dropboxPhotoFilename[j]) && deviceFileSize[i] == dropboxFileSize[j]) {
                        match = true;
                    }
                }

                if (match == false) {
                    File fileToUpload = new File(path, devicePhotoFilename[i]);

                    // An error on one photo is dropped and the loop goes on to the next.
                    try (InputStream in = new FileInputStream(fileToUpload)) {
                        client.files().uploadBuilder("/Photos/" + devicePhotoFilename[i])
                                .withMode(WriteMode.OVERWRITE)
                                .uploadAndFinish(in);
                    } catch (DbxException ex) {
                    } catch (IOException ex) {
                    }

                }
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog.setMessage("Uploading student photos to Dropbox");
            progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressdialog.setCancelable(false);
            progressdialog.show();

        }
        @Override
        protected void onPostExecute(String result) {

            // The dialog only closes; no count or result is shown.
            progressdialog.dismiss();
        }
    }


    /**
     * Works like the backup task in reverse: downloads each Dropbox photo that has no device file
     * of the same name and size into the device Photos folder, replacing a local file of that
     * name.
     */
    private class restorePhotosFromDropbox extends AsyncTask<String, String, String> {
        ProgressDialog progressdialog = new ProgressDialog(SettingsBackupRestore.this);

        @Override
        protected String doInBackground(String... arg0) {

            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File photoFolder = new File(extStorageDirectory + "/NameLearnerPro2/Photos");
            final File[] imageList = photoFolder.listFiles();
            int numDevicePhotos = imageList.length;

            long[] deviceFileSize = new long[numDevicePhotos];
            String[] devicePhotoFilename = new String[numDevicePhotos];

            for (int i = 0; i < numDevicePhotos; i++) {
                devicePhotoFilename[i] = imageList[i].getName();
                deviceFileSize[i] = imageList[i].length();
            }

            int numDropboxPhotos = 0;
            try {
                ListFolderResult folderList ;
                folderList = client.files().listFolder("/Photos");

                numDropboxPhotos = folderList.getEntries().size();
            } catch (DbxException ex) {
            }

            long[] dropboxFileSize = new long[numDropboxPhotos];
            String[] dropboxPhotoFilename = new String[numDropboxPhotos];

            try {
                ListFolderResult folderList ;
                folderList = client.files().listFolder("/Photos");

                for (int i = 0; i < numDropboxPhotos; i++) {
                    dropboxPhotoFilename[i] = folderList.getEntries().get(i).getName();
                    dropboxFileSize[i] = folderList.getEntries().get(i) instanceof FileMetadata
                            ? ((FileMetadata) folderList.getEntries().get(i)).getSize() : -1;
                }
            } catch (DbxException ex) {
            }

            String path = Environment.getExternalStorageDirectory().toString()
                    + "/NameLearnerPro2/Photos/";
            // Here the outer loop runs over the Dropbox entries, the reverse of the backup task.
            for (int i = 0; i < numDropboxPhotos; i++) {
                boolean match = false;

                for (int j = 0; j < numDevicePhotos; j++) {
                    if (devicePhotoFilename[j].equals(dropboxPhotoFilename[i]) && deviceFileSize[j] == dropboxFileSize[i]) {
                        match = true;
                    }
                }

                if (match == false) {

                    File file = new File(path, dropboxPhotoFilename[i]);

                    // Opening the stream creates or truncates the local file before the download
                    // writes into it.
                    try (OutputStream outputStream = new FileOutputStream(file)) {

                        client.files().download("/Photos/" + dropboxPhotoFilename[i]).download(outputStream);

                    } catch (DbxException ex) {

                    } catch (IOException ex) {
                    }
                }
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog.setMessage("Restoring student photos from Dropbox");
            progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressdialog.setCancelable(false);
            progressdialog.show();

        }
        @Override
        protected void onPostExecute(String result) {

            progressdialog.dismiss();
        }
    }



    public void showTips()
    {

    }



    /**
     * Reads a backup file in two passes, first to size a grid and then to fill it. If the first
     * cell is the version marker, it rewrites the names, counts and student lists of all 30
     * classes in preferences.
     */
    public void importBackupFromDevice (String importFilePath)
    {

        File file = new File(importFilePath);
        if(file.exists())
        {

            String nextLine;
            // The first pass only counts the rows and the widest row's comma-separated cells; if
            // the longest line is Ann,Lee,F, then maxColumns is 3.
            int maxColumns = 0;
            int maxRows = 0;

            try
            {
                int row= 0;
                int column = 0;


                BufferedReader bufRdr  = new BufferedReader(new FileReader(file));

                while((nextLine = bufRdr.readLine()) != null)
                {

                    StringTokenizer st = new StringTokenizer(nextLine, ",");
                    while (st.hasMoreTokens())
                    {
                        st.nextToken();
                        column++;
                    }

                    if (maxColumns<column){maxColumns=column;}

                    column = 0;
                    row++;
                }
                bufRdr.close();

                maxRows = row;

            }catch(IOException e) {
                e.printStackTrace();
                toastMessage (e.toString());
            }

            // Two extra rows and columns of headroom. Blank lines take a row but no cells, so
            // their slots stay null.
            String[][] names = new String[maxRows + 2][maxColumns + 2];

            try
            {

                int row= 0;
                int column = 0;


                BufferedReader bufRdr  = new BufferedReader(new FileReader(file));


                    while((nextLine = bufRdr.readLine()) != null)
                    {


                        // StringTokenizer skips empty fields. A cell written as a single space is
                        // kept as a space token, while a truly empty field would shift the later
                        // cells left.
                        StringTokenizer st = new StringTokenizer(nextLine, ",");
                        while (st.hasMoreTokens())
                        {
                            names[row][column] = st.nextToken();
                            column++;
                        }

                        column = 0;
                        row++;

                    }
                    bufRdr.close();



            }catch(IOException e) {

                e.printStackTrace();
            }

            // The marker line Version 1, tokenizes to Version 1 in cell 0,0; any other first cell
            // leaves preferences untouched.
            if (CSVID1.equals(names[0][0])) {
                int lineNumber;

                lineNumber = 0;
                // Each preference string starts with a space and a comma and ends with a space,
                // the layout saveBackupToDevice splits; for students Ann and Bob, fn1 becomes "
                // ,Ann,Bob, ".
                String classNameString = " ,";
                for (int p = 0; p < 30; p++) {

                    // Row lineNumber+1 is the class header Class N,name,count, so cell 1 holds the
                    // name and cell 2 the student count that parseInt reads.
                    classNameString = classNameString + names[lineNumber + 1][1].trim() + ",";
                    int studentNumber = Integer.parseInt(names[lineNumber + 1][2]);

                    String firstNameString = " ,";
                    String lastNameString = " ,";
                    String genderString = " ,";

                    // One student row per student follows the header, with first name, last name
                    // and gender in cells 0 to 2; trim turns a saved single space back into an
                    // empty entry.
                    for (int j = 0; j < studentNumber; j++) {
                        firstNameString = firstNameString + names[lineNumber + 2 + j][0].trim() + ",";
                        lastNameString = lastNameString + names[lineNumber + 2 + j][1].trim() + ",";
                        genderString = genderString + names[lineNumber + 2 + j][2].trim() + ",";
                    }

                    myEditor.putInt("studentNumber" + (p + 1), studentNumber);
                    myEditor.putString("fn" + (p + 1), firstNameString + " ");
                    myEditor.putString("ln" + (p + 1), lastNameString + " ");
                    myEditor.putString("g" + (p + 1), genderString + " ");

                    // Skips the header, the student rows and the two blank lines. With 2 students
                    // in class 1, the header is row 1, students are rows 2 and 3, blanks are rows
                    // 4 and 5, and lineNumber becomes 5, so the next header is row 6.
                    lineNumber = lineNumber + studentNumber + 3;
                }

                // The class names are stored in the layout SettingsClasses.saveData writes. All 30
                // classes are staged in the shared editor and committed together here.
                myEditor.putString("cn", classNameString + " ");
                myEditor.commit();
                showAlert("Alert", "Current year data has been replaced by the backup file");
            } else
                {
                toastMessage("Backup Version not supported");
            }
        } else {
            toastMessage ("Backup File not found");
        }
    }




    /**
     * Writes all 30 classes from preferences into UserBackup/fileName in the format
     * importBackupFromDevice reads. If the file cannot be written, it shows an alert and returns
     * false.
     */
    public boolean saveBackupToDevice (String fileName)
    {

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

        File file = new File(extStorageDirectory,"/NameLearnerPro2/UserBackup/"+fileName);

        // The default keeps the same layout as a saved value, a leading space and comma followed
        // by empty names.
        String tempClassInfo = myPrefs.getString("cn", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
        // Index 0 is the leading space, so the name of class h is at h+1.
        String[] classNamesString = tempClassInfo.split(",");
        {

            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(CSVID1 + ","); // ID to make sure only proper files are imported.
                writer.newLine();
                for (int h = 0; h < 30; h++) {

                    // A class never saved has count 0, so its header is written with no student
                    // rows.
                    int studentNumber = myPrefs.getInt("studentNumber" + (h + 1), 0);

                    String firstNames = myPrefs.getString("fn" + (h + 1), " , ");
                    // Index 0 of each split array is the leading space, so student i is at i+1:
                    // for fn1 " ,Ann,Bob, ", index 1 is Ann and index 2 is Bob.
                    String[] firstNamesArray = firstNames.split(",");

                    String lastNames = myPrefs.getString("ln" + (h + 1), " , ");
                    String[] lastNamesArray = lastNames.split(",");

                    String tempGender = myPrefs.getString("g" + (h + 1), " , ");
                    String[] genderString = tempGender.split(",");

                    writer.write("Class " + (h + 1) + ",");
                    // Empty entries are written as a single space, so the cell survives the
                    // importer's tokenizer, which skips empty fields.
                    if (classNamesString[h + 1].equals("")) {
                        writer.write(" ,");
                    } else {
                        writer.write(classNamesString[h + 1] + ",");
                    }
                    writer.write(studentNumber + ",");
                    writer.newLine();

                    for (int i = 0; i < studentNumber; i++) {

                        if (firstNamesArray[i + 1].equals("")) {
                            writer.write(" ,");
                        } else {
                            writer.write(firstNamesArray[i + 1] + ",");
                        }
                        if (lastNamesArray[i + 1].equals("")) {
                            writer.write(" ,");
                        } else {
                            writer.write(lastNamesArray[i + 1] + ",");
                        }
                        if (genderString[i + 1].equals("")) {
                            writer.write(" ,");
                        } else {
                            writer.write(genderString[i + 1] + ",");
                        }
                        writer.newLine();
                    }
                    // Two blank lines end each class; the importer's step of studentNumber + 3
                    // relies on them.
                    writer.newLine();
                    writer.newLine();
                }
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
                showAlert("Alert", "Backup file could not be saved: " + e.getMessage());
                return false;
            }
        }
        return true;
    }




    /**
     * Shows a long toast for short status messages such as file-not-found, version and read errors
     * during import.
     */
    private void toastMessage (String message)
    {

        Toast toast1 = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast1.show();
    }
}
