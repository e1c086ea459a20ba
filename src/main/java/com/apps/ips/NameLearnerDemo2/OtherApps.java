/*
 * Shows a scrolling list of five related apps, each as a row with an icon, a title and a
 * description, below a toolbar. The launching intent supplies a market string, and that string
 * decides how each row's tap opens the app's store listing. For one market value the tap sends a
 * store-specific details action with a product code extra. For the other three values it opens a
 * view intent on a URI whose scheme belongs to that store and that names the app's package. Rows
 * are built empty in a loop, then each index gets its listener and its icon and text, so the same
 * index ties one row's tap to its content.
 */
package com.apps.ips.NameLearnerDemo2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class OtherApps extends AppCompatActivity {

    /**
     * Read from the launching intent and compared with equals on every tap, so the intent must
     * supply a non-null value.
     */
    String market;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        market=bundle.getString("market");

        ScrollView scroll = new ScrollView(this);
        // Keeps the scrollbar visible instead of fading it out.
        scroll.setScrollbarFadingEnabled(false);

        LinearLayout llView = new LinearLayout(this);
        llView.setOrientation(LinearLayout.VERTICAL);
        llView.setGravity(Gravity.CENTER_HORIZONTAL);

        // The outer vertical column holds the toolbar above the scroll view; the scroll view in
        // turn holds the row list llView.
        LinearLayout llmain = new LinearLayout(this);
        llmain.setOrientation(LinearLayout.VERTICAL);


        android.support.v7.widget.Toolbar toolbar = new android.support.v7.widget.Toolbar(this);
        // This must come before getSupportActionBar, which would otherwise return null.
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getDrawable(R.drawable.l_action_arrow_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setElevation(10);

        llmain.addView(toolbar);




        llmain.addView(scroll);

        // Parallel arrays of five: index i in each array belongs to the same row, and the listener
        // and content blocks below rely on that pairing.
        final LinearLayout[] llAppRowH = new LinearLayout[5];
        final LinearLayout[] llAppRowV = new LinearLayout[5];
        final TextView[] TVAppTitle = new TextView[5];
        final TextView[] TVAppDescription = new TextView[5];

        final ImageView[] ImageApp = new ImageView[5];

        for(int i=0;i<5;i++){
            llAppRowH[i] = new LinearLayout(this);
            llAppRowH[i].setOrientation(LinearLayout.HORIZONTAL);
            llAppRowH[i].setGravity(Gravity.CENTER_VERTICAL);

            // Rows 0, 2 and 4 get the lighter gray and rows 1 and 3 the darker one, so
            // neighbouring rows stand apart.
            if(i%2==0){
                llAppRowH[i].setBackgroundColor(Color.rgb(230,230,230));
            }
            else{
                llAppRowH[i].setBackgroundColor(Color.rgb(220,220,220));
            }

            llAppRowV[i] = new LinearLayout(this);
            llAppRowV[i].setOrientation(LinearLayout.VERTICAL);
            llAppRowV[i].setGravity(Gravity.CENTER_VERTICAL);

            TVAppTitle[i] = new TextView(this);
            TVAppTitle[i].setTextSize(20);
            TVAppTitle[i].setTextColor(Color.rgb(50,50,50));

            TVAppDescription[i] = new TextView(this);
            TVAppDescription[i].setTextSize(16);
            TVAppDescription[i].setTextColor(Color.rgb(100,100,100));

            ImageApp[i] = new ImageView(this);

            // The icon sits at the left, and a vertical column with the title above the
            // description sits to its right.
            llAppRowH[i].addView(ImageApp[i]);
            llAppRowH[i].addView(llAppRowV[i]);
            llAppRowV[i].addView(TVAppTitle[i]);
            llAppRowV[i].addView(TVAppDescription[i]);

            llView.addView(llAppRowH[i]);
        }

        llAppRowH[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(market.equals("Nook")) {
                    Intent i = new Intent();
                    i.setAction("com.bn.sdk.shop.details");
                    i.putExtra("product_details_ean", "2940147214893");
                    startActivity(i);
                }
                else{
                    String link="";
                    if(market.equals("Google")) {
                        link = "market://details?id=com.apps.ips.TeacherAideDemo2";
                    }
                    else if(market.equals("Amazon")) {
                        link = "amzn://apps/android?p=com.apps.ips.TeacherAideDemo2";
                    }
                    else if(market.equals("SS")) {
                        link = "samsungapps://ProductDetail/com.apps.ips.TeacherAideDemo2";
                    }
                    // The system picks the app that handles this URI scheme, normally that
                    // market's store app.
                    Uri uriRS = Uri.parse(link);
                    startActivity(new Intent(Intent.ACTION_VIEW, uriRS));
                }
            }
        });

        // Same pattern as row 0, for the package shown in row 1.
        llAppRowH[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(market.equals("Nook")) {
                    Intent i = new Intent();
                    i.setAction("com.bn.sdk.shop.details");
                    i.putExtra("product_details_ean", "2940147212554");
                    startActivity(i);
                }
                else {
                    String link="";
                    if(market.equals("Google")) {
                        link = "market://details?id=com.apps.ips.randomstudent2trial";
                    }
                    else if(market.equals("Amazon")) {
                        link = "amzn://apps/android?p=com.apps.ips.randomstudent2trial";
                    }
                    else if(market.equals("SS")) {
                        link = "samsungapps://ProductDetail/com.apps.ips.randomstudent2trial";
                    }
                    Uri uriRS = Uri.parse(link);
                    startActivity(new Intent(Intent.ACTION_VIEW, uriRS));
                }
            }
        });

        // Same pattern as row 0, for the package shown in row 2.
        llAppRowH[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(market.equals("Nook")) {
                    Intent i = new Intent();
                    i.setAction("com.bn.sdk.shop.details");
                    i.putExtra("product_details_ean", "2940147168653");
                    startActivity(i);
                }
                else{
                    String link="";
                    if(market.equals("Google")) {
                        link = "market://details?id=com.apps.ips.studentlogsdemo2";
                    }
                    else if(market.equals("Amazon")) {
                        link = "amzn://apps/android?p=com.apps.ips.studentlogsdemo2";
                    }
                    else if(market.equals("SS")) {
                        link = "samsungapps://ProductDetail/com.apps.ips.studentlogsdemo2";
                    }
                    Uri uriRS = Uri.parse(link);
                    startActivity(new Intent(Intent.ACTION_VIEW, uriRS));
                }

            }
        });

        // Same pattern as row 0, for the package shown in row 3.
        llAppRowH[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(market.equals("Nook")) {
                    Intent i = new Intent();
                    i.setAction("com.bn.sdk.shop.details");
                    i.putExtra("product_details_ean", "2940147170557");
                    startActivity(i);
                }
                else {
                    String link2="";
                    if(market.equals("Google")) {
                        link2 = "market://details?id=com.apps.ips.rubricscorer";
                    }
                    else if(market.equals("Amazon")) {
                        link2 = "amzn://apps/android?p=com.apps.ips.rubricscorer";
                    }
                    else if(market.equals("SS")) {
                        link2 = "samsungapps://ProductDetail/com.apps.ips.rubricscorer";
                    }

                    Uri uri = Uri.parse(link2);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        });

        // Same pattern as row 0, for the package shown in row 4.
        llAppRowH[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(market.equals("Nook")) {
                    Intent i = new Intent();
                    i.setAction("com.bn.sdk.shop.details");
                    i.putExtra("product_details_ean", "2940147170557");
                    startActivity(i);
                }
                else{
                    String link="";
                    if(market.equals("Google")) {
                         link = "market://details?id=com.apps.ips.dailytasktracker2";
                    }
                    else if(market.equals("Amazon")) {
                        link = "amzn://apps/android?p=com.apps.ips.dailytasktracker2";
                    }
                    else if(market.equals("SS")) {
                        link = "samsungapps://ProductDetail/com.apps.ips.dailytasktracker2";
                    }
                    Uri uriDTT = Uri.parse(link);
                    startActivity(new Intent(Intent.ACTION_VIEW, uriDTT));
                }
            }
        });

        // Content is set by index to match the listeners above; each title starts with two spaces
        // so it does not touch the icon.
        ImageApp[0].setImageResource(R.drawable.icon_teacheraide);
        TVAppTitle[0].setText("  "+getString(R.string.TeacherAideDemo));
        TVAppDescription[0].setText(getString(R.string.TAdescription));

        ImageApp[1].setImageResource(R.drawable.icon_randomstudent2);
        TVAppTitle[1].setText("  "+getString(R.string.RandomStudentDemo));
        TVAppDescription[1].setText(getString(R.string.RS2description));

        ImageApp[2].setImageResource(R.drawable.icon_studentlogs2);
        TVAppTitle[2].setText("  "+getString(R.string.StudentLogsDemo));
        TVAppDescription[2].setText(getString(R.string.SLdescription));

        ImageApp[3].setImageResource(R.drawable.icon_rubricscorer);
        TVAppTitle[3].setText("  "+getString(R.string.RubricScorer));
        TVAppDescription[3].setText(getString(R.string.RSdescription));

        ImageApp[4].setImageResource(R.drawable.icon_dailytasktracker2);
        TVAppTitle[4].setText("  "+getString(R.string.DailyTaskTracker));
        TVAppDescription[4].setText(getString(R.string.DTTdescription));



        // The rows are attached to the scroll view only after they are all built; the scroll view
        // was already placed in llmain earlier.
        scroll.addView(llView);

        // The outer column with the toolbar and scroll view becomes this activity's whole screen.
        setContentView(llmain);
    }

    /**
     * Inflates the shared blank menu into the toolbar; returning true makes the menu shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen, which returns to whatever launched it.
            case android.R.id.home:
                finish();
                break;
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        finish();
        return;
    }
}
