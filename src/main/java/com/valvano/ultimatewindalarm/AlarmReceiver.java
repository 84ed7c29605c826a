/*
 * Runs each time the scheduled wind alarm broadcast fires. It loads the current alarm and its
 * measurement site from DatabaseHelper and copies the thresholds into static fields. It then does
 * one of three things: reschedules for tomorrow, starts a background download, or, when offline,
 * stops the repeat and waits for connectivity. The static fields are shared state, so onReceive
 * must fill them before Read runs weather, which downloads the site's XML feed, stores the new
 * reading and decides triggerAlarm. Read.onPostExecute then posts a notification that opens
 * CancelAlarm with the readings table, and asks SetAlarm to schedule again a day later.
 */
package com.valvano.ultimatewindalarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Static so that the static Read task and weather can reach the context of the latest
     * broadcast; each onReceive overwrites it.
     */
    static Context thisContext;
    static String contentText;
    private static final String TAG = "Alarm receiver";
    /**
     * Starts false. weather sets it to true and then narrows it, and onPostExecute notifies only
     * when it is true and the table text is not empty.
     */
    static Boolean triggerAlarm = false;
    static int strength;
    String direction;
    /**
     * The alarm's directions split on commas; a reading matches only if its direction string
     * equals one entry exactly.
     */
    static String[] chosenDirections;
    static String place;
    private static int placeID;
    private static String foundInfo;
    private static WindReading foundReading;
    private static final int MY_NOTIFICATION_ID = 1;
    static String baseURL;
    private static String suffixURL;
    /**
     * Both are set in onReceive; weather compares them so that no alarm fires before the day's
     * start time.
     */
    static Calendar timeNow;
    static Calendar alarmStartTime;
    public static String sharedPrefName = "WindSharedPreferences";
    String json;
    SharedPreferences windPreferences;
    /**
     * Average speed and direction of the last downloaded reading, shown in the notification text.
     */
    static int latestStrength = 0;
    static String latestDir = "";
    MeasurementSite alarmSite;
    /**
     * Connection modes compared in amIConnected; WIFI_ONLY is chosen by the CONNECTIVITY_WIFI_ONLY
     * preference.
     */
    public static int WIFI_ONLY = 1, WIFI_PLUS = 0;
    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Exclusive window, in minutes before the latest reading, used to pick how many readings must
     * match.
     */
    static int minTriggerTime = 19, maxTriggerTime = 121;
    /**
     * weather resets this to 3 on every run that finds a reading, then the window search may
     * change it.
     */
    static int numberOfReadingsToTrigger = 3;



    @Override
    public void onReceive(Context context, Intent intent) {
        thisContext = context;

        windPreferences = thisContext.getSharedPreferences(sharedPrefName, 0);
        // Falls back to CURRENT_ALARM_NO when none has been stored.
        int currentAlarmID = windPreferences.getInt(Initiate.CURRENT_ALARM_ID, Initiate.CURRENT_ALARM_NO);

        DatabaseHelper thisDB = new DatabaseHelper(thisContext);
        // Alarm IDs are used as 1-based positions in getAllAlarms(), so ID 1 reads element 0; an
        // ID past the list size throws.
        WindAlarms currentWindAlarm = thisDB.getAllAlarms().get(currentAlarmID - 1);
        Log.i(TAG, "alarm triggered  = " + currentWindAlarm.toString());

        strength = currentWindAlarm.getStrengthMin();
        direction = currentWindAlarm.getDirections();
        placeID = currentWindAlarm.getWmoID();
        alarmSite = thisDB.getMeasurementSite(placeID);
        chosenDirections = direction.split(",");
        place = alarmSite.getSiteName();
        // The feed's address is a setting, so a run can point it at a local folder (a file: URL).
        baseURL = windPreferences.getString("baseURL", "ftp://ftp.bom.gov.au/anon/gen/fwo/ID");
        suffixURL = "60920.xml";

        int minutes = currentWindAlarm.getEndMin();
        int hrs = currentWindAlarm.getEndHrs();
        int startMin = currentWindAlarm.getStartMin();
        int startHrs = currentWindAlarm.getStartHrs();
        timeNow = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        alarmStartTime = Calendar.getInstance();
        // end and alarmStartTime keep today's date and the current seconds; only the hour and
        // minute are replaced, so an end of 18:00 means today at 18:00.
        end.set(Calendar.HOUR_OF_DAY, hrs);
        end.set(Calendar.MINUTE, minutes);
        alarmStartTime.set(Calendar.HOUR_OF_DAY, startHrs);
        alarmStartTime.set(Calendar.MINUTE, startMin);

        String timeOfMostRecentReading = thisDB.getTimeOfMostRecentReading(currentWindAlarm.getWmoID());

        if (timeOfMostRecentReading != null) {
            // "-1" is treated as no reading. Otherwise, readings from a different day of the year
            // are cleared so that only today's series is compared.
            if (!timeOfMostRecentReading.equals("-1")) {
                //convert this to a "Time" type to compare
                Calendar newCal = Calendar.getInstance();
                try {
                    // If parsing fails, newCal stays at the current time, so the day matches and
                    // nothing is cleared.
                    newCal.setTime(sdf.parse(timeOfMostRecentReading));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //if most recent reading isnt today, then dump the db
                if (timeNow.get(Calendar.DAY_OF_YEAR) != newCal.get(Calendar.DAY_OF_YEAR)) {
                    thisDB.resetWindReadings();
                }
            }
        } else {
            Log.i(TAG, "no previous reading time? ");

        }


        // Once the current time reaches end, no download runs; SetAlarm is started with a one-day
        // delay instead.
        if (!timeNow.before(end)) {
            Log.i(TAG, "End of Alarm time reached, alarm will reset till tomorrow");
            Intent remakeAlarm = new Intent(thisContext, SetAlarm.class);
            //delay = 86,400,000 milliseconds in 24 hrs
            remakeAlarm.putExtra(Initiate.DELAY, (1000 * 60 * 60 * 24));
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            remakeAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisContext.startActivity(remakeAlarm);
        } else {
            if (amIConnected()) {
                Read readTask = new Read();
                // The download runs on the AsyncTask thread. onReceive returns and closes thisDB
                // without waiting, and weather opens its own DatabaseHelper.
                readTask.execute(alarmSite);
            } else {
                contentText = "You're offline, Wind alarm will try again when you have connectivity";
                Toast.makeText(thisContext, contentText, Toast.LENGTH_SHORT).show();
                Intent repeat = new Intent(thisContext, AlarmReceiver.class);
                // The intent and request code must match the ones the repeat was scheduled with,
                // or cancel() matches nothing. CancelAlarm uses the same pair.
                PendingIntent repeatAlarm = PendingIntent.getBroadcast(thisContext, Initiate.PENDING_ALERT_REQUEST_CODE, repeat, 0);
                AlarmManager alarmManager = (AlarmManager) thisContext.getSystemService(Context.ALARM_SERVICE);
                //cancel the repeating alarm while offline
                if (alarmManager != null) {
                    alarmManager.cancel(repeatAlarm);
                }
                //enable the connectivity receiver so the alarm is set again once back online
                ComponentName receiver = new ComponentName(thisContext, ConnectivityReceiver.class);
                PackageManager pm = thisContext.getPackageManager();

                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            }
        }
        thisDB.close();
    }


    /*ALL THE METHODS*/

    public static class Read extends AsyncTask<MeasurementSite, Integer, String> {
        /**
         * Runs weather for the first site off the main thread; if it throws IOException or
         * JSONException, foundInfo keeps the value from an earlier run.
         */
        @Override
        protected String doInBackground(MeasurementSite... params) {

            try {
                foundInfo = weather(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return foundInfo;
        }

        @Override
        protected void onPostExecute(String contentText) {
            AlarmReceiver.contentText = contentText;

            // An empty string means weather found no reading. The notification and the next day's
            // scheduling happen only together, so when the wind test fails nothing is posted or
            // rescheduled here.
            if (!AlarmReceiver.contentText.equals("") && AlarmReceiver.triggerAlarm) {
                //display notification & sound
                NotificationManager myNotificationManager =
                        (NotificationManager) thisContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // Create the text for the tickerText

                String tickerText = "the wind is up at " + AlarmReceiver.latestStrength + " knots"
                        + " from the " + AlarmReceiver.latestDir;
                //launch new intent to cancel alarm

                Intent stopThis = new Intent(thisContext, CancelAlarm.class);
                stopThis.putExtra(Initiate.READINGS, AlarmReceiver.contentText)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                // Request code 25 with FLAG_UPDATE_CURRENT keeps one pending intent whose READINGS
                // extra is replaced by each new table.
                PendingIntent intent = PendingIntent.getActivity(thisContext,
                        25,
                        stopThis, PendingIntent.FLAG_UPDATE_CURRENT);

                //set up and send a notification

                Notification myNotification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "my_channel_01";
                    CharSequence channelName = "Ult Wind Alarm";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    // Since android Oreo notification channel is needed.
                    NotificationChannel mChannel = new NotificationChannel(channelId,channelName, importance);
                    // Creating a channel whose ID already exists leaves that channel as it is, so
                    // this runs on every alarm without changing user settings.
                    myNotificationManager.createNotificationChannel(mChannel);
                    Notification.Builder myBuilder = new Notification.Builder(thisContext)
                            .setTicker(tickerText)
                            .setSmallIcon(R.mipmap.windnoti)
                            .setAutoCancel(true)
                            .setContentTitle("The Wind is UP")
                            .setContentText(AlarmReceiver.latestStrength + " knots from the " + AlarmReceiver.latestDir)
                            .setContentIntent(intent)
                            .setChannelId(channelId);
                    myNotification = myBuilder.build();
                } else {
                    Notification.Builder myBuilder = new Notification.Builder(thisContext)
                            .setTicker(tickerText)
                            .setSmallIcon(R.mipmap.windnoti)
                            .setAutoCancel(true)
                            .setContentTitle("The Wind is UP")
                            .setContentText(AlarmReceiver.latestStrength + " knots from the " + AlarmReceiver.latestDir)
                            .setContentIntent(intent);
                    myNotification = myBuilder.build();
                }
                // Adds the default sound on top of whatever defaults the builder set.
                myNotification.defaults |= Notification.DEFAULT_SOUND;

                // The fixed ID 1 means a new alarm replaces the previous notification instead of
                // stacking.
                myNotificationManager.notify(
                        MY_NOTIFICATION_ID,
                        myNotification);

                //now reset the alarm !
                Intent remakeAlarm = new Intent(thisContext, SetAlarm.class);
                //delay = 86,400,000 milliseconds in 24 hrs
                remakeAlarm.putExtra(Initiate.DELAY, 86400000);
                remakeAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(remakeAlarm);
            }
        }

    }


    /**
     * Builds the feed URL from baseURL, a one-letter state code and suffixURL, then parses the
     * feed with MyXMLHandler for the site's WMO ID. It stores the reading and returns a text table
     * of recent readings, while setting triggerAlarm, latestStrength, latestDir and
     * numberOfReadingsToTrigger. It returns an empty string when no reading was found. It relies
     * on onReceive having set baseURL, suffixURL, placeID, place, strength, chosenDirections,
     * timeNow and alarmStartTime.
     */
    public static String weather(MeasurementSite site) throws IOException, JSONException {

        StringBuilder fullURL = new StringBuilder(baseURL);
        String state = "N";
        String thisState = site.getState();

        // Maps the site's state name to the feed letter. For example, "Vic" appends V before the
        // suffix. Both "zNT" and "NT" give D, and any unlisted name keeps the default N.
        switch (thisState) {
            case "Qld":
                state = "Q";
                break;
            case "NSW":
                state = "N";
                break;
            case "Vic":
                state = "V";
                break;
            case "Tas":
                state = "T";
                break;
            case "SA":
                state = "S";
                break;
            case "WA":
                state = "W";
                break;
            case "zNT":
                state = "D";
                break;
            case "NT":
                state = "D";
                break;
            default:
                break;
        }
        fullURL.append(state);
        fullURL.append(suffixURL);
        Log.i(TAG, "constructed URL = " + fullURL.toString());
        int wmoID = site.getWmoID();

        // SAX stuff
        URL url;
        // A failed download or parse leaves no reading, so no earlier run's reading is reused.
        foundReading = null;

        try {
            url = new URL(fullURL.toString());

            SAXParserFactory spf = SAXParserFactory.newInstance();
            // MyXMLHandler matches tags on localName, which only a namespace-aware parser fills.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // do not resolve external entities from the downloaded document
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                Log.i(TAG, "external entity features not supported " + e.toString());
            }
            MyXMLHandler myHandler = new MyXMLHandler(wmoID);
            xr.setContentHandler(myHandler);
            // try-with-resources closes the stream even when parse throws.
            try (InputStream stream = url.openStream()) {
                xr.parse(new InputSource(stream));
            }
            // A null here gets the same empty result as a failed download.
            foundReading = myHandler.getItAll();

        } catch (MalformedURLException e) {
            Log.i(TAG, "malformedURL " + e.toString());
            e.printStackTrace();
        } catch (SAXException e) {
            Log.i(TAG, "SAX exception " + e.toString());
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            Log.i(TAG, "ParserConfigException " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(TAG, "IOException " + e.toString());
            e.printStackTrace();
        }

        String newContent = "";
        if (foundReading != null) {
            DatabaseHelper myDB = new DatabaseHelper(thisContext);
            // One alarm number is used both to store and to fetch readings, so the two must agree.
            foundReading.setAlarmNo(Initiate.CURRENT_ALARM_NO);
            myDB.addReadingToDatabase(foundReading);
            // This list feeds both the table and the trigger test, and it includes the reading
            // just stored; entry 0 is treated below as the latest.
            ArrayList<WindReading> windArray = myDB.getLastSixWindReadings(Initiate.CURRENT_ALARM_NO, placeID);
            myDB.close();
            latestDir = foundReading.getDirection();
            latestStrength = foundReading.getAvgSpeed();

            // Converts each reading time to whole minutes since the epoch; a time that fails to
            // parse leaves 0 at that index.
            long[] windLongArray = new long[windArray.size()];
            int index = 0;
            Calendar windCal = Calendar.getInstance();
            // reading times in minutes
            for (WindReading reading : windArray) {
                String readingTime = reading.getTime();
                try {
                    windCal.setTime(sdf.parse(readingTime));
                    windLongArray[index] = windCal.getTimeInMillis() / 1000 / 60;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                index++;
            }
            // the number of readings to check is the first one far enough back from the latest,
            // else the default of 3
            numberOfReadingsToTrigger = 3;
            // Picks the first reading more than 19 and less than 121 minutes older than entry 0.
            // For example, readings at 0, 10, 20 and 30 minutes back give differences 0, 10, 20
            // and 30. The first inside the window is i = 2, so three readings must match. If no
            // reading falls in the window, the count stays 3.
            for (int i = 0; i < windLongArray.length; i++) {
                int minutesBeforeLatest = (int) (windLongArray[0] - windLongArray[i]);
                if (minutesBeforeLatest > minTriggerTime && minutesBeforeLatest < maxTriggerTime) {
                    numberOfReadingsToTrigger = i + 1;
                    break;
                }
            }

            String thisDate = "";
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMM dd");
            try {
                // The header shows the month abbreviation and day of entry 0.
                thisDate = dateFormat1.format(sdf.parse(windArray.get(0).getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            newContent = place + ", " + thisDate;
            newContent = newContent + "\n" + "  Time    Direction   Speed " + "\n";
            // Starts true so that the loop below can only clear it.
            triggerAlarm = true;
            int k = 0;

            for (WindReading reading : windArray) {
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
                String guiTime = "";
                try {
                    guiTime = dateFormat2.format(sdf.parse(reading.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int numberOfSpaces;
                String readingDir = reading.getDirection();
                // The direction length picks a padding key so that the speed column lines up: 3
                // letters give 4, 2 give 5, 1 gives 7, empty gives 10 and longer gives 3.
                switch (readingDir.length()) {
                    case 3:
                        numberOfSpaces = 4;
                        break;
                    case 2:
                        numberOfSpaces = 5;
                        break;
                    case 1:
                        numberOfSpaces = 7;
                        break;
                    case 0:
                        numberOfSpaces = 10;
                        break;
                    default:
                        numberOfSpaces = 3;
                        break;
                }
                String spaces = "               ";
                // Each key selects one padding string; key 3 has no case and keeps the initial
                // string.
                switch (numberOfSpaces) {
                    case 10:
                        spaces = "                    ";
                        break;
                    case 7:
                        spaces = "                  ";
                        break;
                    case 5:
                        spaces = "                ";
                        break;
                    case 4:
                        spaces = "             ";
                        break;
                }
                newContent = newContent + guiTime + "         " + reading.getDirection() + spaces + reading.getAvgSpeed() + "\n";
                // Only the first numberOfReadingsToTrigger readings are tested. Each must equal a
                // chosen direction and reach at least the minimum strength, so one miss clears
                // triggerAlarm. For example, with a minimum of 15 and speeds 18, 16 and 14, the
                // third reading fails. Every reading still appears in the table.
                if (k < numberOfReadingsToTrigger) {
                    Boolean okDir = false;
                    for (int j = 0; j < chosenDirections.length; j++) {
                        if (reading.getDirection() != null) {
                            if (reading.getDirection().equals(chosenDirections[j])) okDir = true;
                        }
                    }
                    Boolean okStrength = false;
                    if (reading.getAvgSpeed() >= strength) okStrength = true;
                    triggerAlarm = triggerAlarm && okDir && okStrength;
                }
                k++;
            }
            /********first firing prevention*****************************/
            if (windArray.size() < numberOfReadingsToTrigger) {
                // With fewer stored readings than must match, the loop could not test enough of
                // them, so no alarm fires; this happens, for example, just after the day's
                // readings were cleared.
                triggerAlarm = false;
            }
            /********delayed starting time*****************************/
            if (timeNow.getTimeInMillis() < alarmStartTime.getTimeInMillis()) {
                // Before today's start hour and minute, readings are still stored and shown, but
                // no alarm fires.
                triggerAlarm = false;
            }

        }
        return newContent;
    }

    /**
     * Decides whether to download. With the WIFI_ONLY preference, only a connected Wi-Fi network
     * counts; otherwise Wi-Fi or mobile counts. No active network, or any other network type,
     * counts as offline.
     */
    public boolean amIConnected() {
        boolean haveConnectedWifi;
        boolean haveConnectedMobile;
        int connectionPrefMode;
        connectionPrefMode = WIFI_PLUS;
        if (windPreferences.getBoolean(Initiate.CONNECTIVITY_WIFI_ONLY, false)) {
            connectionPrefMode = WIFI_ONLY;
        }

        ConnectivityManager cm = (ConnectivityManager) thisContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        haveConnectedWifi = false;
        haveConnectedMobile = false;
        if (activeNetwork != null) {
            if (activeNetwork.isConnected()) {
                haveConnectedWifi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
                haveConnectedMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
            }
        }
        return (connectionPrefMode == WIFI_PLUS && (haveConnectedMobile || haveConnectedWifi))
                || (connectionPrefMode == WIFI_ONLY && haveConnectedWifi);
    }



}
