/*
 * Lets the user set up and save a single wind alarm: the place, the time window, the minimum wind
 * strength and the directions. onCreate loads the first stored alarm from DatabaseHelper, or
 * builds a default one, into the static myAlarm. setSummaryTextView then turns it into an HTML
 * sentence and restyles the selector buttons. Each selector button opens a picker activity for a
 * result, and onActivityResult redraws the summary from myAlarm when the picker returns RESULT_OK.
 * SET checks that every value is chosen, saves the alarm and starts SetAlarm, while the options
 * menu toggles two preference flags and can cancel the alarm in the database and in AlarmManager.
 */
package com.valvano.ultimatewindalarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("unused")
public class Initiate extends Activity implements View.OnClickListener {

    public static boolean locationFound;
    private static final int PLACE_REQUEST_CODE = 123;

    public static int defineClose = 50;
    /**
     * Holds the one alarm this screen edits. Both branches in onCreate assign it, and
     * setSummaryTextView reads every displayed value from it, so it must be set before that method
     * runs.
     */
    public static WindAlarms myAlarm;

    AdRequest adRequest;
    AdView mAdView;
    WebView summaryWebView;
    TextView alreadySetTextView;
    Button placeButton, timeButton, directionButton, strengthButton, setButton, exitButton;

    public static String TAG = "Initiate";
    /**
     * These strings are filled only by setSummaryTextView. The SET handler compares them with the
     * placeholder text to find the first value still to be chosen.
     */
    String place;
    String direction;
    String strength;
    String startTime;
    String endTime;

    /**
     * Becomes true in onCreate only when the database returned at least one alarm.
     */
    Boolean atLeastOneAlarmExists = false;

    /**
     * Background alpha, out of 255, given to a selector button once its value is chosen; unchosen
     * buttons are reset to 255, fully opaque.
     */
    int alpha = 75;
    /**
     * Applied only to the four selector buttons, not to SET or the exit button.
     */
    float textSize = 14;

    public final static int DEFAULT_PLACE_WMOID = 94767;
    public final static String DEFAULT_DIRECTIONS = "NNE,NE,ENE,";
    public final static int DEFAULT_START_HOUR = 12;
    public final static int DEFAULT_END_HOUR = 18;
    public final static int DEFAULT_MIN_SPEED = 12;

    public static final String MY_ALARM_NAME = "myFirstAlarm";
    /**
     * The only alarm id this screen uses: it is given to a new alarm, stored under
     * CURRENT_ALARM_ID in the preferences and passed to cancelAlarm from the menu.
     */
    public static final int CURRENT_ALARM_NO = 1;

    /**
     * Filled in onCreate with every measurement site from the database; being static, it is shared
     * across instances rather than held per instance.
     */
    public static ArrayList<MeasurementSite> allSites;
    SharedPreferences windPreferences;
    SharedPreferences.Editor prefEditor;
    public static String sharedPrefName = "WindSharedPreferences";

    /**
     * CURRENT_ALARM_ID is written in onCreate and removed by the cancel menu item, and DELAY is
     * the extra key sent to SetAlarm.
     */
    public static final String CURRENT_ALARM_ID = "currentAlarmID";
    public static final String READINGS = "windReadings";
    public static final String DELAY = "delay";

    // activity request codes
    private static final int DIRECTION_REQUEST_CODE = 234;
    private static final int SPEED_REQUEST_CODE = 456;
    private static final int READINGS_REQUEST_CODE = 567;
    private static final int TIME_REQUEST_CODE = 789;

    // app permissions
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 345;

    /**
     * CONNECTIVITY_WIFI_ONLY and USE_LOCATION back the two checkable menu items and read as false
     * while they have never been written.
     */
    public static final String POWER_SETTING = "locationPowerSetting";
    public static final String CONNECTIVITY_WIFI_ONLY = "wifiOnly?";
    public static final String USE_LOCATION = "useLocation?";
    public static final int REQUEST_CHECK_SETTINGS_GPS = 890;
    public static final int PENDING_ALERT_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initiate);

        placeButton = findViewById(R.id.bPlace);
        timeButton = findViewById(R.id.bTime);
        strengthButton = findViewById(R.id.bStrength);
        directionButton = findViewById(R.id.bDirection);
        setButton = findViewById(R.id.bSet);
        exitButton = findViewById(R.id.bAlreadySet);
        summaryWebView = findViewById(R.id.tvSummary);
        alreadySetTextView = findViewById(R.id.tvAlreadySet);

        // set on click listeners for buttons;
        placeButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        strengthButton.setOnClickListener(this);
        directionButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);


        // Set textsize of buttons
        strengthButton.setTextSize(textSize);
        timeButton.setTextSize(textSize);
        directionButton.setTextSize(textSize);
        placeButton.setTextSize(textSize);



        //Open the shared preferences
        windPreferences = getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);

        // open the database to see if there is at least one alarm set
        DatabaseHelper myDBHelper = new DatabaseHelper(this);
        // Open database and read all alarms
        ArrayList<WindAlarms> allAlarms = myDBHelper.getAllAlarms();
        // open database and read all measurement sites
        allSites = myDBHelper.getAllMeasurementSites();
        // close the database
        myDBHelper.close();

        // If at least one alarm was found, use it
        if (allAlarms.size() > 0) {
            // Only the first alarm is used, even if the database holds more than one.
            atLeastOneAlarmExists = true;
            // Get it from the array list
            myAlarm = allAlarms.get(0);
        } else {
            // use default values to populate this,
            myAlarm = new WindAlarms();
            // A new alarm gets the fixed name, the string listing all seven days and id
            // CURRENT_ALARM_NO; its remaining fields are left as WindAlarms creates them.
            myAlarm.setAlarmName(MY_ALARM_NAME);
            myAlarm.setDays("1,2,3,4,5,6,7,"); // indicate the alarm goes every day
            myAlarm.setAlarmID(CURRENT_ALARM_NO);
        }

        //Set up the current id in the shared preferences
        windPreferences.edit().putInt(CURRENT_ALARM_ID, CURRENT_ALARM_NO).apply();


        // populate the readings in the summary text view;
        setSummaryTextView();

        // Initialise ads
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // The ad view is kept in a field because onPause, onResume and onDestroy forward to it,
        // and those calls assume onCreate got this far.
        mAdView = findViewById(R.id.adView);
        // Create an ad request.
        adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    } // End of on create

    // setup the summary text view.
    @SuppressWarnings("deprecation")
    private void setSummaryTextView() {
        // Rebuilds every display string from myAlarm, then writes the HTML summary, restyles the
        // four selector buttons and picks which of SET, exit and the already-set notice to show.
        // It runs from onCreate, from two click handlers and after each successful picker result.
        String startMinString;
        String endMinString;
        int holder;

        // tidy the start minutes
        holder = myAlarm.getStartMin();
        // Minutes below 10 get a leading zero, so 5 becomes "05" and a start of hour 9, minute 5
        // shows as 9:05; hours are not padded.
        if (holder < 10) {
            startMinString = "0" + String.valueOf(holder);
        } else {
            startMinString = String.valueOf(holder);
        }
        // tidy the end minutes
        holder = myAlarm.getEndMin();
        if (holder < 10) {
            endMinString = "0" + String.valueOf(holder);
        } else {
            endMinString = String.valueOf(holder);
        }

        // populate the start time
        holder = myAlarm.getStartHrs();
        // A value of -1 marks an unset hour, strength or place, which shows as placeholder text
        // instead of a number.
        if (holder == -1) {
            startTime = getString(R.string.please_select);
        } else {
            startTime = holder + ":" + startMinString;
        }
        // get the end time
        holder = myAlarm.getEndHrs();
        if (holder == -1) {
            endTime = getString(R.string.please_select);
        } else {
            endTime = holder + ":" + endMinString;
        }

        // populate the strength
        holder = myAlarm.getStrengthMin();
        if (holder == -1) {
            strength = getString(R.string.please_select);
        } else {
            strength = String.valueOf(holder);
        }
        // populate the directions
        direction = myAlarm.getDirections();
        //get the start and end directions
        String[] directions = direction.split(",");
        // split drops trailing empty strings, so "NNE,NE,ENE," gives three entries and the button
        // reads NNE to ENE; an empty direction string gives a single empty entry rather than an
        // error.
        String startDirection = directions[0];
        String endDirection = directions[directions.length-1];

        // populate the place name
        holder = myAlarm.getWmoID();
        // For a chosen place the site name is looked up by wmoID, with a fresh helper opened and
        // closed just for this lookup.
        if (holder == -1) {
            place = "(Please Select)";
        } else {
            // open database and read all measurement sites
            DatabaseHelper myDBHelper = new DatabaseHelper(this);
            // populate place, based on wmoID
            place = myDBHelper.getMeasurementSite(myAlarm.getWmoID()).getSiteName();
            // close the database
            myDBHelper.close();
        }

        // Masking with 0xFFFFFF drops the alpha byte of the resource colour, so only the RGB bits
        // go into the hex string used in the HTML font tag.
        int mask = 0xFFFFFF;
        int hex = ContextCompat.getColor(this,R.color.Purplish) & mask;
        String theColour = "#"+Integer.toHexString(hex);
        Log.i(TAG,"purplish = "+theColour);
        // The chosen values are concatenated between b tags so they show in bold; direction goes
        // in as the full comma-separated list, not just its first and last entries.
        String summaryText = "<font face='trebuchet' size=3 color= '"+theColour+"'><p>At <b>" + place +
                "</b>, between <b>" + startTime + "</b> and <b>" +
                endTime + "</b>, if the wind is <b>" + strength +
                "</b> knots or more from the <b>" + direction +
                "</b> please send me a notification</p></font>";

        Drawable tempDrawable;
        // now populate the buttons
        if (!startTime.equals(getString(R.string.please_select))) {
            // A chosen value turns its button text to the accent colour, puts the value on the
            // button and dims the background to alpha. An unchosen one only has its background set
            // back to full opacity, and its text is left as it was.
            timeButton.setTextColor(ContextCompat.getColor(this,R.color.Purplish));
            timeButton.setText(String.format("%s to %s", startTime, endTime));
            tempDrawable = timeButton.getBackground();
            tempDrawable.setAlpha(alpha);
            timeButton.setBackground(tempDrawable);
        } else {
            tempDrawable = timeButton.getBackground();
            tempDrawable.setAlpha(255);
            timeButton.setBackground(tempDrawable);
        }
        if (!strength.equals(getString(R.string.please_select))) {
            strengthButton.setTextColor(ContextCompat.getColor(this,R.color.Purplish));
            strengthButton.setText(String.format("%s knots", strength));
            tempDrawable = strengthButton.getBackground();
            tempDrawable.setAlpha(alpha);
            strengthButton.setBackground(tempDrawable);
        } else {
            tempDrawable = strengthButton.getBackground();
            tempDrawable.setAlpha(255);
            strengthButton.setBackground(tempDrawable);
        }
        if (!direction.equals(getString(R.string.please_select))) {
            directionButton.setTextColor(ContextCompat.getColor(this,R.color.Purplish));
            directionButton.setText(String.format("%s to %s", startDirection, endDirection));
            tempDrawable = directionButton.getBackground();
            tempDrawable.setAlpha(alpha);
            directionButton.setBackground(tempDrawable);
        } else {
            tempDrawable = directionButton.getBackground();
            tempDrawable.setAlpha(255);
            directionButton.setBackground(tempDrawable);
        }
        // The place button also counts as unchosen while it holds the literal placeholder text.
        if (!place.equals(getString(R.string.please_select)) && !place.equals("Select a windy place")) {
            placeButton.setTextColor(ContextCompat.getColor(this,R.color.Purplish));
            tempDrawable = placeButton.getBackground();
            tempDrawable.setAlpha(alpha);
            placeButton.setBackground(tempDrawable);
            placeButton.setText(place);
        } else {
            tempDrawable = placeButton.getBackground();
            tempDrawable.setAlpha(255);
            placeButton.setBackground(tempDrawable);
        }
        // A null base URL with inline data lets the WebView render the summary string without
        // loading any page.
        summaryWebView.loadDataWithBaseURL(null, summaryText, "text/html", "utf-8", null);

        // The day of the trigger time is compared with today's, a later year counting as later
        // days. On the same day SET is hidden. On a later day SET is offered again as
        // "Set for today".
        if (myAlarm.isAlarmSet()) {
            Calendar justNow = Calendar.getInstance();
            Calendar startOfAlarm = Calendar.getInstance();
            startOfAlarm.setTimeInMillis(myAlarm.getAlarmTriggerTimeMillis());

            // Example: a trigger on day 2 of next year while today is day 365 gives 2 + 366 = 368,
            // so dayTriggered - dayNow is 3 and the tomorrow branch runs. Using 366 means any day
            // of a later year exceeds every day of this year, even in a leap year.
            int dayTriggered = startOfAlarm.get(Calendar.DAY_OF_YEAR)
                    + 366 * (startOfAlarm.get(Calendar.YEAR) - justNow.get(Calendar.YEAR));
            int dayNow = justNow.get(Calendar.DAY_OF_YEAR);

            if (dayNow == dayTriggered) {
                alreadySetTextView.setText("The alarm is set for today");
                setButton.setVisibility(View.GONE);
                exitButton.setVisibility(View.VISIBLE);
            } else if (dayTriggered - dayNow > 0) {
                exitButton.setVisibility(View.VISIBLE);
                setButton.setVisibility(View.VISIBLE);
                setButton.setText("Set for today");
                alreadySetTextView.setText("The alarm is set for tomorrow");
            } else {
                // A trigger day earlier than today lands here, which also keeps SET hidden.
                alreadySetTextView.setText("The alarm is set");
                setButton.setVisibility(View.GONE);
                exitButton.setVisibility(View.VISIBLE);
            }

            alreadySetTextView.setVisibility(View.VISIBLE);
        } else {
            // With no alarm set, SET is shown with its plain label, which also undoes a "Set for
            // today" label left by an earlier redraw.
            setButton.setVisibility(View.VISIBLE);
            setButton.setText("SET");
            exitButton.setVisibility(View.GONE);
            alreadySetTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles clicks from all six buttons registered in onCreate; picker buttons start their
     * activity for a result so that onActivityResult can redraw the summary.
     */
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.bAlreadySet:
                Toast.makeText(this, "May the wind be up soon!", Toast.LENGTH_SHORT).show();
                finish();
                break;

            case R.id.bDirection:
                intent = new Intent(this, SelectDirection.class);
                startActivityForResult(intent, DIRECTION_REQUEST_CODE);
                setSummaryTextView();
                break;

            case R.id.bPlace:
                intent = new Intent(this, SelectSite.class);
                startActivityForResult(intent, PLACE_REQUEST_CODE);
                break;

            // Each click opens at most one picker, for the first missing value only.
            case R.id.bSet:
                // check the times have been selected, then speed, then direction, then place

                if (getString(R.string.please_select).equals(startTime)) {
                    Toast.makeText(this, "Please select times", Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, SelectTime.class);
                    startActivityForResult(intent, TIME_REQUEST_CODE);
                } else if (getString(R.string.please_select).equals(strength)) {
                    Toast.makeText(this, "Please select wind strength", Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, SelectSpeed.class);
                    startActivityForResult(intent, SPEED_REQUEST_CODE);
                } else if (getString(R.string.please_select).equals(direction)) {
                    Toast.makeText(this, "Please select wind direction", Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, SelectDirection.class);
                    startActivityForResult(intent, SPEED_REQUEST_CODE);
                } else if (getString(R.string.please_select).equals(place) || "Select a windy place".equals(place)) {
                    Toast.makeText(this, "Please select a place", Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, SelectSite.class);
                    startActivityForResult(intent, PLACE_REQUEST_CODE);
                } else {
                    // everything is selected, set the alarm
                    myAlarm.setAlarmName(MY_ALARM_NAME);
                    // Name and days are rewritten before saving, so an alarm loaded from the
                    // database is stored with the same values a new one would get.
                    myAlarm.setDays("1,2,3,4,5,6,7,");

                    // insert this into the database.
                    DatabaseHelper myDBHelper = new DatabaseHelper(this);
                    // The alarm is saved and the helper closed before SetAlarm is started.
                    myDBHelper.addAlarmToDatabase(myAlarm);
                    myDBHelper.close();

                    intent = new Intent(this, SetAlarm.class);
                    // A delay of 0 is passed to SetAlarm, and finish then removes this screen from
                    // the back stack.
                    intent.putExtra(DELAY, 0);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.bStrength: // speed
                intent = new Intent(this, SelectSpeed.class);
                startActivityForResult(intent, SPEED_REQUEST_CODE);
                setSummaryTextView();
                break;

            case R.id.bTime:
                intent = new Intent(this, SelectTime.class);
                startActivityForResult(intent, TIME_REQUEST_CODE);
                break;
        }
    }

    /**
     * Redraws from myAlarm only when a picker returns RESULT_OK, so a cancelled picker leaves the
     * summary unchanged; other request codes, such as READINGS_REQUEST_CODE, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case DIRECTION_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setSummaryTextView();
                }
                break;

            case PLACE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setSummaryTextView();
                }
                break;

            case SPEED_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setSummaryTextView();
                }
                break;

            case TIME_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setSummaryTextView();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu, menu);

        // The check marks mirror the stored flags, showing false for a key that was never written.
        Boolean wifiOnly = windPreferences.getBoolean(CONNECTIVITY_WIFI_ONLY, false);
        Boolean useLocation = windPreferences.getBoolean(USE_LOCATION, false);

        if (wifiOnly) {
            menu.findItem(R.id.wifi).setChecked(true);
        } else {
            menu.findItem(R.id.wifi).setChecked(false);
        }

        if (useLocation) {
            menu.findItem(R.id.useLocation).setChecked(true);
        } else {
            menu.findItem(R.id.useLocation).setChecked(false);
        }

        return true;
    }

    /**
     * Runs each time the menu is about to be shown, so a toggle made in onOptionsItemSelected
     * appears the next time the menu opens.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.wifi).setChecked(windPreferences.getBoolean(CONNECTIVITY_WIFI_ONLY, false));
        menu.findItem(R.id.useLocation).setChecked(windPreferences.getBoolean(USE_LOCATION, false));
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        Intent intent;

        switch (item.getItemId()) {
            case R.id.aboutUs:
                Toast.makeText(this, "selected about us", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, AboutUs.class));
                break;
            // Cancelling clears the stored current id, marks the alarm cancelled in the database,
            // cancels the scheduled broadcast and then closes every activity in this task.
            case R.id.cancel:
                //reset the shared preference
                windPreferences = getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
                prefEditor = windPreferences.edit();
                prefEditor.remove(CURRENT_ALARM_ID).apply();

                // set the alarm to not set
                // open the database
                DatabaseHelper myDBHelper = new DatabaseHelper(this);
                // cancel the required alarm
                myDBHelper.cancelAlarm(CURRENT_ALARM_NO);
                // close the database
                myDBHelper.close();

                // AlarmManager.cancel removes only an alarm whose PendingIntent matches: the same
                // request code and an equal Intent to AlarmReceiver. PENDING_ALERT_REQUEST_CODE is
                // the code used when scheduling.
                PendingIntent pending = PendingIntent.getBroadcast(this, PENDING_ALERT_REQUEST_CODE, new Intent(this, AlarmReceiver.class), 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // getSystemService can return null, so the cancel call and both toasts are
                // guarded.
                if (alarmManager != null) {
                    alarmManager.cancel(pending);

                    Toast.makeText(this, "Alarm cancelled", Toast.LENGTH_SHORT).show();
                    Toast.makeText(this, "Happy sailing! or whatever", Toast.LENGTH_LONG).show();

                }
                // finishAffinity runs even when AlarmManager is unavailable; in that case neither
                // toast appears.
                finishAffinity();
                break;
            case R.id.exit:
                Toast.makeText(this, "selected exit" +
                        "\n" +
                        "happy sailing or whatever!", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.help:
                // Help page
                Toast.makeText(this, "selected help", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, Help.class));
                break;
            case R.id.privacyPolicy:
                // Privacy Policy
                startActivity(new Intent(this, PrivacyPolicy.class));
                break;
            case R.id.showData:
                intent = new Intent(this, ShowData.class);
                startActivityForResult(intent, READINGS_REQUEST_CODE);
                break;
            case R.id.wifi:
                // Each toggle inverts the stored flag, treating a missing key as false, so the
                // first tap stores true.
                Boolean wifiOnly = !windPreferences.getBoolean(CONNECTIVITY_WIFI_ONLY, false);
                windPreferences.edit().putBoolean(CONNECTIVITY_WIFI_ONLY, wifiOnly).apply();
                break;
            case R.id.useLocation:
                Boolean useLocation = !windPreferences.getBoolean(USE_LOCATION, false);
                windPreferences.edit().putBoolean(USE_LOCATION, useLocation).apply();
                break;
        }
        // Returns true for every item, including any the switch does not match.
        return true;
    }

    /**
     * Called when leaving the activity
     */
    @Override
    protected void onPause() {
        // The ad is paused before the activity pauses, resumed after it resumes and destroyed
        // before the activity is torn down.
        mAdView.pause();
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }
}
