/*
 * Runs a flash-card style name quiz for one class period. It reads the period's student names from
 * the app's private preferences and keeps only the students whose photo file exists in external
 * storage. It shows a random kept student's photo under a frame overlay, and it reveals that
 * student's name only when asked. The student arrays and studentNumber are filled by loadNames and
 * read by selectNewStudent. The chosen names are kept in fields so the reveal button can show them
 * later. The layout stacks everything on a tall screen and splits into photo and buttons columns
 * on a wide one.
 */
package com.apps.ips.NameLearnerDemo2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Random;

public class NameQuiz extends AppCompatActivity {

    public static final String MYPREFSID2 = "UserDB";
    int actMode2 = Context.MODE_PRIVATE; // makes sure only the UserDB of this app can
    // be accessed.

    SharedPreferences myPrefs;
    SharedPreferences.Editor myEditor;

    int padding5;


    String className,orientation;
    /**
     * Side length in pixels of the square photo, frame and thumbnails: 300 density-independent
     * units times scale, rounded.
     */
    int photoHeight;
    /**
     * Zero-based period index; the preference keys use it plus one.
     */
    int currentPeriod;

    float scale;
    int fontSize;
    double tabletSpacing;

    /**
     * After loadNames this is the number of photographed students packed at the front of the name
     * arrays, not the stored class size.
     */
    int studentNumber;


    ImageView studentPicture;

    TextView explanation,tvNext,tvRevealName;


    int screenWidth;
    int screenHeight;

    /**
     * Set by selectNewStudent and read by the reveal button, so the name shown always belongs to
     * the photo currently on screen.
     */
    String selectedStudentFirstName;
    String selectedStudentLastName;

    /**
     * Stacks the student picture underneath the frame overlay.
     */
    FrameLayout flPhoto;


    // we have up to 100 students per class period.
    String[] firstName = new String[100];
    /**
     * Only entries 0 to studentNumber-1 are filled by loadNames; later slots are not read.
     */
    String[] lastName = new String[100];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        myPrefs = this.getSharedPreferences(MYPREFSID2, actMode2);
        myEditor = myPrefs.edit();


        // The launching intent must carry all of these extras, and orientation must be non-null
        // because it is compared with equals below.
        Bundle bundle = getIntent().getExtras();

        fontSize = bundle.getInt("fontSize");
        currentPeriod = bundle.getInt("currentPeriod");
        tabletSpacing=bundle.getDouble("tabletSpacing");
        scale=bundle.getFloat("scale");
        orientation=bundle.getString("orientation");
        className=bundle.getString("className");

        // Five units converted to pixels; for example, a scale of 2.0 gives 10.
        padding5 = (int) (5 * scale);
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; a
        // scale of 1.5 gives 450.5, which becomes 450.
        photoHeight = (int) ((300*scale)+0.5f);
        // Any other orientation value leaves the rotation to the system.
        if(orientation.equals("portrait")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if(orientation.equals("landscape")){
            // Sensor landscape lets the screen use either landscape direction.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        LinearLayout llmain = new LinearLayout(this);
        llmain.setBackgroundColor(Color.rgb(236, 236, 236));
        llmain.setOrientation(LinearLayout.VERTICAL);

        android.support.v7.widget.Toolbar toolbar = new android.support.v7.widget.Toolbar(this);
        // This must come before the getSupportActionBar calls below, which would otherwise return
        // null.
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getDrawable(R.drawable.l_action_arrow_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setElevation(10);
        getSupportActionBar().setTitle(className);
        llmain.addView(toolbar);

        LinearLayout llanswerTop = new LinearLayout(this);
        llanswerTop.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout llanswerBottom = new LinearLayout(this);
        llanswerBottom.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout llLeft = new LinearLayout(this);
        llLeft.setOrientation(LinearLayout.VERTICAL);
        llLeft.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout llRight = new LinearLayout(this);
        llRight.setOrientation(LinearLayout.VERTICAL);
        llRight.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout llCombined = new LinearLayout(this);
        llCombined.setOrientation(LinearLayout.HORIZONTAL);

        llCombined.setBackgroundColor(Color.rgb(236, 236, 236));


        flPhoto = new FrameLayout(this);

        explanation = new TextView(this);
        explanation.setText(getString(R.string.QuizExplanation));
        explanation.setTextSize(fontSize + 2);
        explanation.setTextColor(Color.BLACK);
        explanation.setBackgroundColor(Color.rgb(236, 236, 236));
        explanation.setGravity(Gravity.CENTER_HORIZONTAL);




        TextView spacer = new TextView(this);
        spacer.setText("");

        TextView photoSpacer = new TextView(this);
        photoSpacer.setText("\n");//stops the image from being too close to the top


        studentPicture=new ImageView(this);
        // The frame is cropped to the same photoHeight square as the photos so the overlay lines
        // up exactly; extractThumbnail center-crops to the requested size.
        Bitmap frame = ((BitmapDrawable)getResources().getDrawable(R.drawable.photo_frame)).getBitmap();
        Bitmap framethumbnail = ThumbnailUtils.extractThumbnail(frame, photoHeight, photoHeight);

        ImageView sFrame = new ImageView(this);
        sFrame.setImageBitmap(framethumbnail);

        // Child order sets the drawing order, so the frame added second is drawn on top of the
        // picture.
        flPhoto.addView(studentPicture);
        flPhoto.addView(sFrame);

        tvNext = new TextView(this);
        tvNext.setText("NEXT");
        tvNext.setTextColor(Color.rgb(120,120,120));
        tvNext.setTextSize(18);
        tvNext.setGravity(Gravity.CENTER);
        tvNext.setPadding(padding5, padding5*2, padding5, padding5);
        // Picks a new student and resets the reveal label so the new name stays hidden until asked
        // for.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNewStudent();
                tvRevealName.setText("SHOW NAME");
            }
        });
        // Only paints a pressed highlight; returning false passes the event on, so the click
        // listener still fires.
        tvNext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvNext.setBackgroundColor(Color.rgb(200, 200, 200));
                        break;
                    case MotionEvent.ACTION_UP:
                        tvNext.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        tvNext.setBackgroundColor(Color.rgb(200, 200, 200));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        tvNext.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        tvNext.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }

        });

        tvRevealName = new TextView(this);
        tvRevealName.setText("SHOW NAME");
        tvRevealName.setTextSize(22);
        tvRevealName.setGravity(Gravity.CENTER);
        tvRevealName.setPadding(padding5, padding5, padding5, padding5);
        tvRevealName.setTextColor(Color.rgb(60,60,60));
        tvRevealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRevealName.setText(selectedStudentFirstName+" "+selectedStudentLastName);
            }
        });
        tvRevealName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvRevealName.setBackgroundColor(Color.rgb(200, 200, 200));
                        break;
                    case MotionEvent.ACTION_UP:
                        tvRevealName.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        tvRevealName.setBackgroundColor(Color.rgb(200, 200, 200));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        tvRevealName.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        tvRevealName.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }

        });


        LinearLayout llButtons = new LinearLayout(this);
        llButtons.setOrientation(LinearLayout.VERTICAL);
        llButtons.setGravity(Gravity.CENTER);
        llButtons.setPadding(padding5*2, padding5, padding5*2, padding5);

        // next see if the screen is wider than it is high, which uses a different layout.


        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;


        llLeft.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2, LinearLayout.LayoutParams.MATCH_PARENT));
        llRight.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2,LinearLayout.LayoutParams.MATCH_PARENT));
        // A taller-than-wide window, such as 1080 by 1920, gets the stacked layout; 1920 by 1200
        // puts the photo in the left half and the buttons in the right half.
        if(screenWidth<screenHeight){
            // let's treat this like a phone
            llmain.addView(explanation);
            llmain.addView(flPhoto);
            llmain.addView(tvRevealName);
            llmain.addView(tvNext);
        }
        else{
            // let's treat this like a tablet
            llmain.addView(explanation);
            llLeft.addView(photoSpacer);
            llLeft.addView(flPhoto);
            llRight.addView(tvRevealName);
            llRight.addView(tvNext);

            llCombined.addView(llLeft);
            llCombined.addView(llRight);

            llmain.addView(llCombined);

        }


        // loadNames must run first, because it sets studentNumber and fills the arrays that
        // selectNewStudent picks from.
        loadNames();
        // When no student has a photo, this finishes the activity, but setContentView below still
        // runs because finish does not return early from onCreate.
        selectNewStudent();

        setContentView(llmain);

    } // closes onCreate

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the quiz and returns to the calling screen.
            case android.R.id.home:
                finish();
                break;
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the name arrays from the stored comma-separated lists, keeping only students whose
     * photo file exists and closing the gaps left by those without one.
     */
    public void loadNames(){

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        // Keys are one-based, so period index 0 reads studentNumber1, fn1 and ln1.
        int period = currentPeriod + 1;
        studentNumber = myPrefs.getInt("studentNumber" + period, 0);
        // Element 0 of each stored list is skipped, and student i is read from index i+1.
        String[] firstNamesArray = myPrefs.getString("fn" + period, " , ").split(",");
        String[] lastNamesArray = myPrefs.getString("ln" + period, " , ").split(",");
        int count=0;
        for (int i = 0; i < studentNumber; i++) {
            // split drops trailing empty entries, so an array may be shorter than studentNumber
            String fileFirstName = (firstNamesArray.length<(i+2)) ? "" : firstNamesArray[i+1];
            String fileLastName = (lastNamesArray.length<(i+2)) ? "" : lastNamesArray[i+1];
            // Photos are looked up by the file name first_last.jpg in the app's photo folder.
            String location = extStorageDirectory + "/NameLearnerPro2/Photos/" + fileFirstName+"_"+fileLastName+".jpg";
            File imgFile = new File(location);
            // Kept students are written at count, not i, so the arrays stay packed: if the second
            // of three students has no photo, slots 0 and 1 hold the first and third.
            if (imgFile.exists()) {
                if(firstNamesArray.length<(i+2)) {
                    firstName[count]="";
                }
                else {
                    firstName[count] = firstNamesArray[i + 1];
                }
                if(lastNamesArray.length<(i+2)){
                    lastName[count]="";
                }
                else{
                    lastName[count] = lastNamesArray[i+1];
                }
                count++;
            }

        }

        studentNumber=count;
    }


    /**
     * Shows one random kept student's photo, or a person placeholder if the file is now gone or
     * cannot be decoded. Picks are independent, so the same student can come up twice in a row.
     */
    public void selectNewStudent(){
        // Random.nextInt rejects 0, and with no photographed student there is nobody to quiz.
        if (studentNumber == 0) {
            toastMessage("No student in this class has a photo yet");
            finish();
            return;
        }
        // nextInt returns 0 to studentNumber-1, which is always a filled slot of the packed
        // arrays.
        Random random = new Random();
        int randomNumber = random.nextInt(studentNumber);
        selectedStudentFirstName = firstName[randomNumber];
        selectedStudentLastName = lastName[randomNumber];

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        String location = extStorageDirectory + "/NameLearnerPro2/Photos/" + selectedStudentFirstName+"_"+selectedStudentLastName+".jpg";
        File imgFile = new File(location);
        // The file is checked again because it may have been removed since loadNames ran.
        if (imgFile.exists()) {
            try {
                // This constructor decodes the image from the file path.
                BitmapDrawable picture = new BitmapDrawable(getResources(), location);
                Bitmap preResized = picture.getBitmap();
                // An undecodable file gives a null bitmap instead of an exception.
                if (preResized == null) throw new IllegalArgumentException("cannot decode " + location);
                // Center-crops the photo to the photoHeight square so it fits inside the frame.
                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(preResized, photoHeight, photoHeight);
                studentPicture.setScaleType(ImageView.ScaleType.CENTER);
                studentPicture.setImageBitmap(thumbnail);
            }
            catch(Exception e){
                // this will happen if the selected image cannot be decoded, so show a placeholder.
                Drawable drawable = AppCompatDrawableManager.get().getDrawable(this, R.drawable.l_vector_person);
                // The placeholder is three quarters of photoHeight; the multiply happens first, so
                // 601 gives 1803/4 = 450.
                Bitmap photo = Bitmap.createBitmap(photoHeight*3/4, photoHeight*3/4, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(photo);
                drawable.setBounds(0, 0, photoHeight * 3/4, photoHeight*3/4);
                drawable.draw(canvas);
                // CENTER shows the bitmap unscaled in the middle of the view, leaving a margin
                // inside the frame.
                studentPicture.setScaleType(ImageView.ScaleType.CENTER);
                studentPicture.setImageBitmap(photo);

            }

        }
        // there is no picture, let's display a placeholder.
        else{
            // Same placeholder as the decode-failure path, used when the photo file does not
            // exist.
            Drawable drawable = AppCompatDrawableManager.get().getDrawable(this, R.drawable.l_vector_person);
            Bitmap photo = Bitmap.createBitmap(photoHeight*3/4, photoHeight*3/4, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(photo);
            drawable.setBounds(0, 0, photoHeight * 3/4, photoHeight*3/4);
            drawable.draw(canvas);
            studentPicture.setScaleType(ImageView.ScaleType.CENTER);
            studentPicture.setImageBitmap(photo);
        }

    }



    /**
     * Shows a short toast.
     */
    private void toastMessage(String message){
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
    }
}
