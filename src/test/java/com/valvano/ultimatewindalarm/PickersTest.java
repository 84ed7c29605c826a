/*
 * Tests the time and speed pickers opened from the main screen's buttons. The stored alarm starts
 * with -1 in its hours and minimum speed, so the pickers open at 12:00 to 18:00 and 12 knots.
 * open() peeks at the started intent and leaves it queued, and returnOk() takes that intent and
 * returns RESULT_OK, so the main screen reloads the saved values. The calls must run in that
 * order.
 */
package com.valvano.ultimatewindalarm;

import static com.valvano.ultimatewindalarm.InitiateTest.storedAlarm;
import static com.valvano.ultimatewindalarm.InitiateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The time window and the minimum speed, picked from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private Initiate initiate;

    @Before
    public void setUp() {
        // The alarm is stored as set, so the tests can check that saving a picker's value clears
        // the flag.
        InitiateTest.store(new WindAlarms(Initiate.MY_ALARM_NAME, "1,2,3,4,5,6,7,", -1, -1, 0, 0,
                94767, "N,NNE,", -1, 0, 0, System.currentTimeMillis(), true));
        initiate = Robolectric.buildActivity(Initiate.class).setup().get();
    }

    private <T extends Activity> T open(int button, Class<T> picker) {
        initiate.findViewById(button).performClick();
        // Peeking leaves the intent in the queue for returnOk to take later.
        return Robolectric.buildActivity(picker, shadowOf(initiate).peekNextStartedActivity()).setup().get();
    }

    private void returnOk() {
        Intent picker = shadowOf(initiate).getNextStartedActivity();
        shadowOf(initiate).receiveResult(picker, Activity.RESULT_OK, null);
    }

    @Test
    public void timeWindowRefusesEqualTimesAndSavesTheChosenOnes() {
        SelectTime selectTime = open(R.id.bTime, SelectTime.class);
        assertEquals("Notify me between \n12:00 and 18:00", text(selectTime, R.id.tvTimeChosen));
        SeekBar start = selectTime.findViewById(R.id.sbStartTime);
        SeekBar end = selectTime.findViewById(R.id.sbEndTime);

        // Each step is a quarter hour: 72 / 4 = 18:00, the same as the default end. OK then
        // refuses with a toast and keeps the picker open.
        start.setProgress(72);
        selectTime.findViewById(R.id.bSetTimes).performClick();
        assertEquals("please select a non-zero time period", ShadowToast.getTextOfLatestToast());
        assertFalse(selectTime.isFinishing());

        // 38 / 4 = 9.5 gives 9:30, and 69 / 4 = 17.25 gives 17:15.
        start.setProgress(38);
        end.setProgress(69);
        assertEquals("Notify me between \n9:30 and 17:15", text(selectTime, R.id.tvTimeChosen));
        selectTime.findViewById(R.id.bSetTimes).performClick();
        assertTrue(selectTime.isFinishing());
        returnOk();

        WindAlarms stored = storedAlarm();
        assertEquals(9, stored.getStartHrs());
        assertEquals(30, stored.getStartMin());
        assertEquals(17, stored.getEndHrs());
        assertEquals(15, stored.getEndMin());
        // Saving new times clears the set flag, so the alarm must be set again.
        assertFalse(stored.isAlarmSet());
        assertEquals("9:30 to 17:15", text(initiate, R.id.bTime));
    }

    @Test
    public void speedStartsAtTwelveKnotsAndSavesTheNewValue() {
        SelectSpeed selectSpeed = open(R.id.bStrength, SelectSpeed.class);
        assertEquals("Selected speed is 12 knots.", text(selectSpeed, R.id.tvSelectedSpeed));

        ((SeekBar) selectSpeed.findViewById(R.id.sbSpeed)).setProgress(20);
        // The seek bar maps one step to one knot, so progress 20 saves 20 knots.
        selectSpeed.findViewById(R.id.bSetSpeed).performClick();
        assertTrue(selectSpeed.isFinishing());
        returnOk();

        assertEquals(20, storedAlarm().getStrengthMin());
        assertFalse(storedAlarm().isAlarmSet());
        assertEquals("20 knots", text(initiate, R.id.bStrength));
    }
}
