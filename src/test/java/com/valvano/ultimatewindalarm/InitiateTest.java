package com.valvano.ultimatewindalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the main screen. */
@RunWith(RobolectricTestRunner.class)
public class InitiateTest {

    static String summary(Initiate activity) {
        return shadowOf((WebView) activity.findViewById(R.id.tvSummary)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void emptyDatabaseShowsTheDefaults() {
        Initiate activity = Robolectric.buildActivity(Initiate.class).setup().get();

        assertTrue(summary(activity).contains("At <b>(Please Select)</b>"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bSet).getVisibility());
        assertEquals("SET", ((TextView) activity.findViewById(R.id.bSet)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bAlreadySet).getVisibility());
    }

    @Test
    public void storedAlarmSetForTodayHidesSet() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.addAlarmToDatabse(new WindAlarms(Initiate.MY_ALARM_NAME, "1,2,3,4,5,6,7,", 9, 17, 0, 30,
                94767, "N,NNE,", 15, 0, 0, System.currentTimeMillis(), true));
        db.close();

        Initiate activity = Robolectric.buildActivity(Initiate.class).setup().get();

        assertEquals("The alarm is set for today",
                ((TextView) activity.findViewById(R.id.tvAlreadySet)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bSet).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bAlreadySet).getVisibility());
        assertTrue(summary(activity).contains("At <b>Sydney Airport</b>, between <b>9:00</b> and <b>17:30</b>"));
        assertEquals("Sydney Airport", ((TextView) activity.findViewById(R.id.bPlace)).getText().toString());
    }
}
