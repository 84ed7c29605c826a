/*
 * Runs the alarm path end to end under Robolectric. An alarm is stored, the main screen's SET
 * starts SetAlarm, and SetAlarm schedules it. Each test writes an observation XML file into a
 * temporary folder that the baseURL preference points fetches at. It then fires the scheduled
 * alarm through ShadowAlarmManager and checks the posted notifications, the stored readings, the
 * restarted SetAlarm and its delay, and whether ConnectivityReceiver is enabled. setAlarm must run
 * before fire, because fire takes the next scheduled alarm, and feed must run before each fire
 * whose fetch should succeed.
 */
package com.valvano.ultimatewindalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.helpers.AttributesImpl;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The alarm fires, the wind is checked, the alert is shown. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /**
     * A fresh folder is made for each test and removed after it, so no feed file carries over
     * between tests.
     */
    @Rule
    public TemporaryFolder feeds = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * The same yyyy-MM-dd date is used in the feed's time-local values and in the stored reading
     * times, which read as "yyyy-MM-dd HH:mm:ss".
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() {
        // The fetch runs in the AsyncTask's background; here it runs at once on the caller.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The fetch prefix is "file:<root>/ID". feed() writes IDN60920.xml under the same root, so
        // the URL built from this prefix reaches that file, and deleting it makes the fetch fail.
        app.getSharedPreferences(Initiate.sharedPrefName, 0).edit()
                .putString("baseURL", "file:" + feeds.getRoot() + "/ID").apply();
    }

    /** Stores the alarm and presses SET on the main screen; SetAlarm schedules it. */
    private void setAlarm(int endHrs, int endMin) {
        DatabaseHelper db = new DatabaseHelper(app);
        // The alarm covers all seven days, runs from 0:00 to endHrs:endMin at station 94767 for
        // NNE, NE and ENE with a 12-knot minimum, and is stored as not yet set.
        db.addAlarmToDatabase(new WindAlarms(Initiate.MY_ALARM_NAME, "1,2,3,4,5,6,7,", 0, endHrs, 0, endMin,
                94767, "NNE,NE,ENE,", 12, 0, 0, 0, false));
        db.close();
        // On an unset alarm SET starts SetAlarm. The started intent is taken and SetAlarm is built
        // with it, which leaves the alarm that fire() picks up registered with AlarmManager.
        Initiate initiate = Robolectric.buildActivity(Initiate.class).setup().get();
        initiate.findViewById(R.id.bSet).performClick();
        Robolectric.buildActivity(SetAlarm.class, shadowOf(initiate).getNextStartedActivity()).setup();
    }

    private void feed(String time, String direction, int speed) throws Exception {
        // There is one station and one period per file, so each call replaces the previous reading
        // rather than adding to it. The wmo-id matches the alarm's station, the time carries a
        // +10:00 offset, and the gust is always speed + 4.
        String xml = "<product><observations><station wmo-id=\"94767\" bom-id=\"066037\" tz=\"x\" "
                + "description=\"Sydney Airport\"><period time-local=\"" + time + "+10:00\">"
                + "<element type=\"wind_dir\">" + direction + "</element>"
                + "<element type=\"wind_spd\">" + speed + "</element>"
                + "<element type=\"wind_gust_spd\">" + (speed + 4) + "</element>"
                + "</period></station></observations></product>";
        Files.write(new File(feeds.getRoot(), "IDN60920.xml").toPath(), xml.getBytes("UTF-8"));
    }

    /** Fires the scheduled alarm as AlarmManager would. */
    private void fire() {
        ShadowAlarmManager shadow = shadowOf(alarmManager);
        // This delivers the alarm's PendingIntent. Idling the main looper then runs whatever the
        // receiver and the inline AsyncTask posted back, so the test sees its results.
        shadow.fireAlarm(shadow.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private int connectivityReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ConnectivityReceiver.class));
    }

    @Test
    public void windUpPostsTheAlertWhoseCancelStopsTheAlarm() throws Exception {
        setAlarm(23, 59);
        feed(today + "T10:00:00", "NE", 16);
        fire();
        assertTrue(notifications().isEmpty());

        feed(today + "T10:20:00", "ENE", 18);
        fire();

        Notification alert = notifications().get(0);
        assertEquals("The Wind is UP", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("18 knots from the ENE", alert.extras.getString(Notification.EXTRA_TEXT));
        // Posting the alert also restarts SetAlarm with a one-day delay: 24 × 60 × 60 × 1000 =
        // 86400000 ms.
        Intent reset = shadowOf(app).getNextStartedActivity();
        assertEquals(SetAlarm.class.getName(), reset.getComponent().getClassName());
        assertEquals(86400000, reset.getIntExtra("delay", 0));

        // The alert's tap opens CancelAlarm with the readings; cancel ends the alarm.
        Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
        CancelAlarm cancelAlarm = Robolectric.buildActivity(CancelAlarm.class, tap).setup().get();
        String table = ((TextView) cancelAlarm.findViewById(R.id.tvReadings)).getText().toString();
        assertTrue(table, table.startsWith("Sydney Airport, "));
        // The table lists the newest reading first, with padded columns.
        assertTrue(table, table.contains("10:20         ENE             18\n10:00         NE                16"));
        // Cancel must leave no scheduled alarm and no stored alarm, not just close the screen.
        cancelAlarm.findViewById(R.id.bCancelAlertSystem).performClick();
        assertTrue(cancelAlarm.isFinishing());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        DatabaseHelper db = new DatabaseHelper(app);
        assertTrue(db.getAllAlarms().isEmpty());
        db.close();
    }

    @Test
    public void offlineWaitsForConnectivityThenSetsTheAlarmAgain() {
        setAlarm(23, 59);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fire();

        assertEquals("You're offline, Wind alarm will try again when you have connectivity", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, connectivityReceiverState());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(SetAlarm.class.getName(), again.getComponent().getClassName());
        // A default of -1 makes a missing extra fail here instead of passing as 0.
        assertEquals(0, again.getIntExtra("delay", -1));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, connectivityReceiverState());
    }

    @Test
    public void alertScreenResetReopensTheMainScreenAndExitCloses() {
        setAlarm(23, 59);
        Intent tap = new Intent(app, CancelAlarm.class).putExtra("windReadings", "Sydney Airport, Dec 17");

        CancelAlarm reset = Robolectric.buildActivity(CancelAlarm.class, tap).setup().get();
        reset.findViewById(R.id.bResetAlarm).performClick();
        DatabaseHelper db = new DatabaseHelper(app);
        // Id 1 is the first alarm stored in the test's fresh database.
        assertFalse(db.getWindAlarmFromID(1).isAlarmSet());
        db.close();
        assertEquals(Initiate.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reset.isFinishing());

        CancelAlarm exit = Robolectric.buildActivity(CancelAlarm.class, tap).setup().get();
        exit.findViewById(R.id.bExitApp).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void readingOffDirectionOrBelowSpeedPostsNothing() throws Exception {
        setAlarm(23, 59);
        String[][] secondReadings = {{"SW", "18"}, {"NE", "11"}};
        for (String[] second : secondReadings) {
            // This clears the first round's readings so the second round starts from one reading
            // again.
            new DatabaseHelper(app).resetWindReadings();
            feed(today + "T10:00:00", "NE", 16);
            fire();
            feed(today + "T10:20:00", second[0], Integer.parseInt(second[1]));
            fire();
            assertTrue(second[0] + " " + second[1], notifications().isEmpty());
        }
    }

    @Test
    public void pastTheEndTimeOnlyResetsForTomorrow() throws Exception {
        setAlarm(0, 0);
        feed(today + "T10:00:00", "NE", 16);
        fire();

        Intent reset = shadowOf(app).getNextStartedActivity();
        assertEquals(SetAlarm.class.getName(), reset.getComponent().getClassName());
        assertEquals(86400000, reset.getIntExtra("delay", 0));
        DatabaseHelper db = new DatabaseHelper(app);
        assertTrue(db.getAllWindReadings(94767).isEmpty());
        db.close();
    }

    @Test
    public void readingsFromAnEarlierDayAreDropped() throws Exception {
        setAlarm(23, 59);
        // This is the same clock minus one day, 86400000 ms.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        DatabaseHelper db = new DatabaseHelper(app);
        // The reading is dated yesterday for the same station. After today's fetch only the 10:20
        // reading may remain.
        db.addReadingToDatabase(new WindReading(0, 94767, "Sydney Airport", yesterday + " 10:00:00", "NE", 16, 20, 1));
        feed(today + "T10:20:00", "NE", 18);
        fire();

        List<WindReading> readings = db.getAllWindReadings(94767);
        db.close();
        assertEquals(1, readings.size());
        assertEquals(today + " 10:20:00", readings.get(0).getTime());
    }

    @Test
    public void wifiOnlyCountsMobileDataAsOffline() throws Exception {
        setAlarm(23, 59);
        app.getSharedPreferences(Initiate.sharedPrefName, 0).edit().putBoolean(Initiate.CONNECTIVITY_WIFI_ONLY, true).apply();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, true));
        feed(today + "T10:00:00", "NE", 16);
        fire();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, connectivityReceiverState());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseHelper db = new DatabaseHelper(app);
        assertEquals(1, db.getAllWindReadings(94767).size());
        db.close();
    }

    @Test
    public void failedFetchStoresNoReading() throws Exception {
        setAlarm(23, 59);
        feed(today + "T10:00:00", "NE", 16);
        fire();
        new DatabaseHelper(app).resetWindReadings();
        // Asserting the delete makes sure the file really existed before the second fire.
        assertTrue(new File(feeds.getRoot(), "IDN60920.xml").delete());
        fire();

        DatabaseHelper db = new DatabaseHelper(app);
        assertTrue(db.getAllWindReadings(94767).isEmpty());
        db.close();
    }

    @Test
    public void valueDeliveredInPiecesIsReadWhole() throws Exception {
        // The handler is built for station 94767, and the station element below carries the same
        // wmo-id.
        MyXMLHandler handler = new MyXMLHandler(94767);
        AttributesImpl station = new AttributesImpl();
        station.addAttribute("", "wmo-id", "wmo-id", "CDATA", "94767");
        handler.startElement("", "station", "station", station);
        AttributesImpl period = new AttributesImpl();
        period.addAttribute("", "time-local", "time-local", "CDATA", today + "T10:00:00+10:00");
        handler.startElement("", "period", "period", period);
        String[][] elements = {{"wind_dir", "E", "NE"}, {"wind_spd", "1", "8"}};
        for (String[] element : elements) {
            AttributesImpl type = new AttributesImpl();
            type.addAttribute("", "type", "type", "CDATA", element[0]);
            handler.startElement("", "element", "element", type);
            handler.characters(element[1].toCharArray(), 0, 1);
            handler.characters(element[2].toCharArray(), 0, element[2].length());
            handler.endElement("", "element", "element");
        }

        assertEquals("ENE", handler.getItAll().getDirection());
        assertEquals(18, handler.getItAll().getAvgSpeed());
    }
}
