/*
 * Tests the circular direction slider. open() stores an alarm whose directions read "(Please
 * Select)" and opens the picker from the main screen, which shows NNE,NE,ENE. drag() replays a
 * finger path as touch events across the slider's labels. pressOk() presses OK, returns RESULT_OK
 * to the main screen and reads back the stored directions, which must have cleared the set flag.
 */
package com.valvano.ultimatewindalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking the range of directions on the circular slider. */
@RunWith(RobolectricTestRunner.class)
public class SelectDirectionTest {

    private Initiate initiate;

    private SelectDirection open() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.addAlarmToDatabase(new WindAlarms(Initiate.MY_ALARM_NAME, "1,2,3,4,5,6,7,", 12, 18, 0, 0,
                94767, "(Please Select)", 12, 0, 0, System.currentTimeMillis(), true));
        db.close();
        initiate = Robolectric.buildActivity(Initiate.class).setup().get();
        initiate.findViewById(R.id.bDirection).performClick();
        return Robolectric.buildActivity(SelectDirection.class,
                shadowOf(initiate).peekNextStartedActivity()).setup().get();
    }

    /** A finger down on the first label, along the others and up on the last (labels 0 to 15, N clockwise). */
    private static void drag(View slider, int... labels) {
        long time = SystemClock.uptimeMillis();
        // Label i sits at angle 2πi/16 on a circle one third of the slider's shorter side from its
        // centre. y subtracts the cosine, so label 0 is straight up and labels run clockwise. For
        // example, label 4 gives angle π/2, x = centre + radius and y = centre, which is due east.
        float radius = Math.min(slider.getWidth(), slider.getHeight()) / 3f;
        for (int i = 0; i < labels.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == labels.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            double angle = 2 * Math.PI * labels[i] / 16;
            // All events share one down time, and each later event is stamped 1 ms after the one
            // before.
            MotionEvent event = MotionEvent.obtain(time, time + i, action,
                    slider.getWidth() / 2f + (float) (radius * Math.sin(angle)),
                    slider.getHeight() / 2f - (float) (radius * Math.cos(angle)), 0);
            slider.dispatchTouchEvent(event);
            // The event is recycled only after dispatch, once the slider has handled it.
            event.recycle();
        }
    }

    /** Presses OK, hands the result back to the main screen and returns the stored directions. */
    private String pressOk(SelectDirection selectDirection) {
        selectDirection.findViewById(R.id.bSetDirection).performClick();
        assertTrue(selectDirection.isFinishing());
        // The started intent is taken here, so each pressOk needs one picker opened before it.
        shadowOf(initiate).receiveResult(shadowOf(initiate).getNextStartedActivity(), Activity.RESULT_OK, null);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        WindAlarms stored = db.getWindAlarmFromID(1);
        db.close();
        assertFalse(stored.isAlarmSet());
        return stored.getDirections();
    }

    @Test
    public void draggingTheEndsPicksTheDirectionsBetweenThem() {
        SelectDirection selectDirection = open();
        assertEquals("Chosen direction: NNE,NE,ENE,",
                ((TextView) selectDirection.findViewById(R.id.tvSelectedDirection)).getText().toString());
        View slider = selectDirection.findViewById(R.id.crsDirection);

        drag(slider, 0, 1, 2);
        drag(slider, 4, 5, 6);

        assertEquals("ENE,E,ESE,", pressOk(selectDirection));
        assertEquals("ENE to ESE", ((TextView) initiate.findViewById(R.id.bDirection)).getText().toString());
        assertTrue(InitiateTest.summary(initiate).contains("from the <b>ENE,E,ESE,</b>"));
    }

    @Test
    public void rangeAcrossNorthWraps() {
        SelectDirection selectDirection = open();
        View slider = selectDirection.findViewById(R.id.crsDirection);

        // The drags pass from N back to NNW and from E back to NE. The saved range runs NNW, N,
        // NNE, crossing label 0.
        drag(slider, 0, 15, 14);
        drag(slider, 4, 3, 2);

        assertEquals("NNW,N,NNE,", pressOk(selectDirection));
    }
}
