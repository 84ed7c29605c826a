/*
 * Tests the main screen and the activities it starts. The static helpers here are also used by the
 * picker, direction and upgrade tests: they read the summary HTML, read a view's text, and store
 * or load the alarm with id 1 through DatabaseHelper. Each test builds Initiate, clicks a button
 * or menu item, and then builds the started activity from the exact intent Initiate started, so
 * its extras arrive.
 */
package com.valvano.ultimatewindalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The main screen and what starts from it: SET and the menu's items. */
@RunWith(RobolectricTestRunner.class)
public class InitiateTest {

    static String summary(Activity activity) {
        // The summary is HTML, so it is read back as the data last passed to loadDataWithBaseURL.
        return shadowOf((WebView) activity.findViewById(R.id.tvSummary)).getLastLoadDataWithBaseURL().data;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void store(WindAlarms alarm) {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.addAlarmToDatabase(alarm);
        db.close();
    }

    /**
     * In a fresh test database the first stored alarm gets id 1.
     */
    static WindAlarms storedAlarm() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        WindAlarms alarm = db.getWindAlarmFromID(1);
        db.close();
        return alarm;
    }

    private static WindAlarms setForToday() {
        // The alarm covers all days from 9:00 to 17:30 at station 94767 for N and NNE with a
        // 15-knot minimum, and is marked set. Its trigger time is the current clock, so the main
        // screen reports it as set for today.
        return new WindAlarms(Initiate.MY_ALARM_NAME, "1,2,3,4,5,6,7,", 9, 17, 0, 30,
                94767, "N,NNE,", 15, 0, 0, System.currentTimeMillis(), true);
    }

    /** Starts the activity that the given one started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent also asserts which activity was started before building it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void emptyDatabaseShowsTheDefaults() {
        Initiate activity = Robolectric.buildActivity(Initiate.class).setup().get();

        assertTrue(summary(activity).contains("At <b>(Please Select)</b>"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bSet).getVisibility());
        assertEquals("SET", text(activity, R.id.bSet));
        assertEquals(View.GONE, activity.findViewById(R.id.bAlreadySet).getVisibility());
    }

    @Test
    public void storedAlarmSetForTodayHidesSet() {
        store(setForToday());

        Initiate activity = Robolectric.buildActivity(Initiate.class).setup().get();

        assertEquals("The alarm is set for today", text(activity, R.id.tvAlreadySet));
        assertEquals(View.GONE, activity.findViewById(R.id.bSet).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bAlreadySet).getVisibility());
        assertTrue(summary(activity).contains("At <b>Sydney Airport</b>, between <b>9:00</b> and <b>17:30</b>"));
        assertEquals("Sydney Airport", text(activity, R.id.bPlace));
    }

    @Test
    public void setAsksForEachUnsetSettingThenSchedulesTheAlarm() {
        Initiate initiate = Robolectric.buildActivity(Initiate.class).setup().get();
        Object[][] steps = {{"Please select times", SelectTime.class, R.id.bSetTimes},
                {"Please select wind strength", SelectSpeed.class, R.id.bSetSpeed},
                {"Please select wind direction", SelectDirection.class, R.id.bSetDirection},
                {"Please select a place", SelectSite.class, R.id.bSetSite}};
        for (Object[] step : steps) {
            initiate.findViewById(R.id.bSet).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            Intent picker = shadowOf(initiate).getNextStartedActivity();
            Activity activity = Robolectric.buildActivity(((Class<?>) step[1]).asSubclass(Activity.class), picker).setup().get();
            // This runs what the picker posted to the main looper during setup before its button
            // is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById((Integer) step[2]).performClick();
            shadowOf(initiate).receiveResult(picker, Activity.RESULT_OK, null);
        }
        assertTrue(summary(initiate).contains("At <b>Sydney Airport</b>, between <b>12:00</b> and <b>18:00</b>, "
                + "if the wind is <b>12</b> knots or more from the <b>NNE,NE,ENE,</b>"));

        // With every setting chosen, SET closes the main screen and starts SetAlarm.
        initiate.findViewById(R.id.bSet).performClick();
        assertTrue(initiate.isFinishing());
        next(initiate, SetAlarm.class);

        Calendar trigger = Calendar.getInstance();
        // The expected trigger is 11:35, 25 minutes before the 12:00 start. From 18:00, when the
        // window has ended, it moves to the next day. For example, at 19:00 tomorrow is true, the
        // trigger is 11:35 tomorrow and the stored delay is 86400000.
        boolean tomorrow = trigger.get(Calendar.HOUR_OF_DAY) >= 18;
        trigger.set(Calendar.HOUR_OF_DAY, 11);
        trigger.set(Calendar.MINUTE, 35);
        trigger.add(Calendar.DAY_OF_YEAR, tomorrow ? 1 : 0);
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf((AlarmManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());
        // The alarm repeats every 10 minutes: 10 × 60 × 1000 = 600000 ms.
        assertEquals(10 * 60 * 1000L, scheduled.getIntervalMs());
        // Minutes are compared because the Calendar keeps the current seconds and milliseconds.
        assertEquals(trigger.getTimeInMillis() / 60000, scheduled.getTriggerAtMs() / 60000);
        WindAlarms stored = storedAlarm();
        assertTrue(stored.isAlarmSet());
        assertEquals(scheduled.getTriggerAtMs(), stored.getAlarmTriggerTimeMillis());
        assertEquals(tomorrow ? 86400000 : 0, stored.getAlarmDelayMillis());

        Initiate again = Robolectric.buildActivity(Initiate.class).setup().get();
        assertEquals(tomorrow ? "The alarm is set for tomorrow" : "The alarm is set for today", text(again, R.id.tvAlreadySet));
    }

    @Test
    public void showDataListsTodaysReadingsOrSaysThereAreNone() {
        store(setForToday());
        Initiate initiate = Robolectric.buildActivity(Initiate.class).setup().get();
        shadowOf(initiate).clickMenuItem(R.id.showData);
        assertEquals("No data recorded for that site ... yet!", text(next(initiate, ShowData.class), R.id.tvShowReadings));

        DatabaseHelper db = new DatabaseHelper(initiate);
        db.addReadingToDatabase(new WindReading(0, 94767, "Sydney Airport", "2026-12-17 10:00:00", "N", 16, 20, 1));
        db.addReadingToDatabase(new WindReading(0, 94767, "Sydney Airport", "2026-12-17 10:20:00", "NNE", 18, 25, 1));
        db.addReadingToDatabase(new WindReading(0, 94596, "Ballina", "2026-12-17 10:20:00", "S", 30, 35, 1));
        db.close();
        shadowOf(initiate).clickMenuItem(R.id.showData);
        ShowData showData = next(initiate, ShowData.class);
        assertEquals("Sydney Airport, Dec 17\n  Time    Direction   Speed \n"
                + "10:20         NNE             18\n10:00         N                  16\n", text(showData, R.id.tvShowReadings));
        showData.findViewById(R.id.bReadingsCancel).performClick();
        assertTrue(showData.isFinishing());
    }

    @Test
    public void cancelDeletesAndUnschedulesTheAlarmAndCloses() {
        store(setForToday());
        Robolectric.buildActivity(SetAlarm.class).setup();
        Initiate initiate = Robolectric.buildActivity(Initiate.class).setup().get();
        AlarmManager alarmManager = (AlarmManager) initiate.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

        shadowOf(initiate).clickMenuItem(R.id.cancel);

        assertTrue(initiate.isFinishing());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        DatabaseHelper db = new DatabaseHelper(initiate);
        assertTrue(db.getAllAlarms().isEmpty());
        db.close();
        assertFalse(initiate.getSharedPreferences(Initiate.sharedPrefName, 0).contains(Initiate.CURRENT_ALARM_ID));
    }

    @Test
    public void informationPagesShowTheirTextAndOkCloses() {
        Initiate initiate = Robolectric.buildActivity(Initiate.class).setup().get();
        // Each row holds a menu item, the page's activity, its web view, its OK button and the
        // string it must load.
        Object[][] pages = {{R.id.aboutUs, AboutUs.class, R.id.tvAboutUs, R.id.bAboutUSOK, R.string.About_us},
                {R.id.privacyPolicy, PrivacyPolicy.class, R.id.wVPrivacy, R.id.buttonPrivacyOk, R.string.privacy_policy},
                {R.id.help, Help.class, R.id.wVHelp, R.id.bHelpOk, R.string.help}};
        for (Object[] page : pages) {
            shadowOf(initiate).clickMenuItem((Integer) page[0]);
            Activity activity = next(initiate, ((Class<?>) page[1]).asSubclass(Activity.class));
            WebView webView = activity.findViewById((Integer) page[2]);
            assertEquals(initiate.getString((Integer) page[4]), shadowOf(webView).getLastLoadDataWithBaseURL().data);
            activity.findViewById((Integer) page[3]).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void optionsFlipTheirPreferencesAndShowChecked() {
        Initiate initiate = Robolectric.buildActivity(Initiate.class).setup().get();
        SharedPreferences preferences = initiate.getSharedPreferences(Initiate.sharedPrefName, 0);
        Menu menu = shadowOf(initiate).getOptionsMenu();

        shadowOf(initiate).clickMenuItem(R.id.wifi);
        initiate.onPrepareOptionsMenu(menu);
        assertTrue(preferences.getBoolean(Initiate.CONNECTIVITY_WIFI_ONLY, false));
        assertTrue(menu.findItem(R.id.wifi).isChecked());
        assertFalse(menu.findItem(R.id.useLocation).isChecked());

        shadowOf(initiate).clickMenuItem(R.id.useLocation);
        shadowOf(initiate).clickMenuItem(R.id.wifi);
        initiate.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.wifi).isChecked());
        assertTrue(menu.findItem(R.id.useLocation).isChecked());
        assertTrue(preferences.getBoolean(Initiate.USE_LOCATION, false));

        shadowOf(initiate).clickMenuItem(R.id.exit);
        assertTrue(initiate.isFinishing());
    }
}
