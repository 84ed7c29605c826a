/*
 * Checks when SetAlarm schedules its first check. Each test stores an alarm for a given window
 * through InitiateTest's helpers, builds SetAlarm, and compares the next alarm on the shadow
 * AlarmManager, in whole minutes, with the time today or tomorrow, along with the delay saved on
 * the alarm.
 */
package com.valvano.ultimatewindalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The rules of SetAlarm's first check time. */
@RunWith(RobolectricTestRunner.class)
public class SetAlarmTest {

    /** Schedules an alarm for the window and gives its trigger time, in minutes, and its stored delay. */
    private static long[] schedule(int startHrs, int startMin, int endHrs, int endMin) {
        InitiateTest.store(new WindAlarms(Initiate.MY_ALARM_NAME, "1,2,3,4,5,6,7,", startHrs, endHrs,
                startMin, endMin, 94767, "N,", 10, 0, 0, 0, false));
        Robolectric.buildActivity(SetAlarm.class).setup();
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Dividing by 60000 truncates to whole minutes, so the current seconds drop out of both
        // the trigger time and minutesAt.
        return new long[]{shadowOf(alarmManager).getNextScheduledAlarm().getTriggerAtMs() / 60000,
                InitiateTest.storedAlarm().getAlarmDelayMillis()};
    }

    private static long minutesAt(int days, int hour, int minute) {
        // Built from the current date in the default time zone, the same clock SetAlarm uses. days
        // 1 moves it to tomorrow.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis() / 60000;
    }

    @Test
    public void halfPastStartIsMovedFiveMinutesEarlierLessTwenty() {
        // A 10:30 start is triggered at 10:05, 25 minutes early: the usual 20 plus 5 more for a
        // half-past start. The delay stays 0.
        long[] scheduled = schedule(10, 30, 23, 59);
        assertEquals(minutesAt(0, 10, 5), scheduled[0]);
        assertEquals(0, scheduled[1]);
    }

    @Test
    public void otherStartMinutesAreOnlyTwentyMinutesEarlier() {
        assertEquals(minutesAt(0, 7, 25), schedule(7, 45, 23, 59)[0]);
    }

    @Test
    public void windowEndedTodayStartsTomorrow() {
        // An end of 0:00 leaves no time left in today's window, so the first check moves to 10:25
        // tomorrow. The saved delay is 86400000 ms, one day.
        long[] scheduled = schedule(10, 45, 0, 0);
        assertEquals(minutesAt(1, 10, 25), scheduled[0]);
        assertEquals(86400000, scheduled[1]);
    }
}
