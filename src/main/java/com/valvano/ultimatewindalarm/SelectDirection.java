package com.valvano.ultimatewindalarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bikcrum.circularrangeslider.CircularRangeSlider;

import static com.valvano.ultimatewindalarm.Initiate.myAlarm;
import static com.valvano.ultimatewindalarm.Initiate.sharedPrefName;

public class SelectDirection extends Activity
        implements CircularRangeSlider.OnRangeChangeListener, View.OnClickListener {

    TextView selectedDirectionsTV;
    CircularRangeSlider directionPicker;
    /**
     * The 16 compass points in clockwise order, 22.5 degrees apart. The picker's indices and the
     * stored direction strings both index into this array.
     */
    String[] directions = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    StringBuilder sb;
    SharedPreferences windPreferences;

    String TAG = "SelectDirection";
    Button setDirectionsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, or the left
        // icon set below cannot be applied.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_direction);

        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.windlogo);
        setTitle("Select Direction");

        selectedDirectionsTV = findViewById(R.id.tvSelectedDirection);
        setDirectionsButton = findViewById(R.id.bSetDirection);
        setDirectionsButton.setOnClickListener(this);

        directionPicker = findViewById(R.id.crsDirection);
        directionPicker.setOnRangeChangeListener(this);
        directionPicker.setlabels(directions);

        // default sharedpreferences  created in initiate
        windPreferences = getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);

        int defaultStart = 1;
        int defaultEnd = 3;

        // "(Please Select)" marks an alarm with no directions yet. Stored directions are
        // comma-separated names, each followed by a comma.
        if (myAlarm.getDirections().equals("(Please Select)")) {
            //set a default if not set, NNE, NE, ENE
            sb = new StringBuilder(360);
            // The trailing comma matches the stored format. split(",") drops the trailing empty
            // string, so this yields three entries.
            sb.append(directions[1] + "," + directions[2] + "," + directions[3] + ",");
        } else {
            sb = new StringBuilder(myAlarm.getDirections());
        }

        String directionsString = sb.toString();
        // Non-empty input always yields at least one element, so indexing [0] and [length - 1]
        // below is in range.
        String[] selectedDirections =directionsString.split(",");

        String selectedDirectionStart = selectedDirections[0];
        String selectedDirectionEnd = selectedDirections[selectedDirections.length -1];

        //four options here -- we have not yet set this alarm -- or we have set old alarm but want to keep it the same - single, contiguous, midnight (359), or zero
        //find the selected directions, use for direction picker
        if (selectedDirections.length == 16) {//all directions
            defaultStart = 0;
            defaultEnd = 0;
        } else {
            // The picker's start and end are exclusive bounds: the chosen directions lie strictly
            // between them. NNE..ENE (1..3) becomes start 0, end 4. If a name is not found, the
            // default of 1 or 3 stays.
            for (int i = 0; i < directions.length; i++) {
                if (selectedDirectionStart.equals(directions[i])) {
                    defaultStart = i -1;//directionPicker seem to start one later than selected directions
                }
                if (selectedDirectionEnd.equals(directions[i])) {
                    defaultEnd = i +1 ;//directionPicker seem to end one earlier than selected directions
                }
            }
        }
        // A range beginning at N gives start -1, which wraps to 15 (NNW).
        if(defaultStart <0){
            defaultStart = 16 + defaultStart;
        }
        // A range ending at NNW gives end 16, which wraps to 0 (N). End never exceeds 16 here.
        if (defaultEnd >15){
            defaultEnd = 16 - defaultEnd;
        }
        directionPicker.setStartIndex(defaultStart);
        directionPicker.setEndIndex(defaultEnd);
        // Integer midpoint of the two indices.
        directionPicker.setProgress((defaultStart +defaultEnd)/2);

        selectedDirectionsTV.setText(String.format("Chosen direction: %s", sb.toString()));
    }


    /**
     * Rebuilds only the preview label while dragging. The selection itself is built in
     * onRangeRelease.
     */
    @Override
    public void onRangeChange(int startIndex, int endIndex) {
        String s = "Directions: ";
        // start >= end is read as wrapping past N. Start 14, end 2 lists NNW N NNE; equal indices
        // list all 16, as onRangeRelease keeps them. The else-if below is then always true.
        if (startIndex >= endIndex) {

            for (int i = startIndex == endIndex ? startIndex : startIndex + 1 ; i < directions.length ; i++) {
                s = String.format( "%s %s",s, directions[i]);
            }
            for (int i = 0; i < endIndex; i++) {
                s = String.format( "%s %s",s, directions[i]);
            }
        } else if (startIndex < endIndex) {

            for (int i = startIndex + 1; i < endIndex ; i++) {
                s = String.format("%s %s", s, directions[i]);
            }
        }

        directionPicker.setProgress((float) (startIndex + endIndex) / 2);
        selectedDirectionsTV.setText(s);
    }

    @Override
    public void onRangePress(int startIndex, int endIndex) {
    }

    /**
     * Enforces at least one direction strictly between the bounds by pushing end forward, then
     * builds sb. Nothing is saved until OK is pressed.
     */
    @Override
    public void onRangeRelease(int startIndex, int endIndex) {

        //fix startIndex and endIndex so that we have two
        if (startIndex < endIndex) {//contiguous
            // Start 5, end 6 has nothing between them, so end becomes 7 and only SE is chosen.
            if ((endIndex - startIndex) < 2) {
                endIndex = (startIndex + 2) % 16;
            }
        } else {//midnight crossover
            // Only start 15, end 0 reaches here: end becomes 1 and only N is chosen. Equal indices
            // give 16, so the whole circle is kept.
            if ((16 + endIndex - startIndex) < 2) {
                endIndex = (startIndex + 2) % 16;
            }
        }
        //also fix this for what the directionPicker actually does - seems one off
        directionPicker.setEndIndex(endIndex);


        String[] selectedDirections ;

        //contiguous
        if (startIndex < endIndex) {

            // Strictly between the bounds: start 0, end 4 gives 3 entries.
            selectedDirections = new String[endIndex - startIndex - 1];
            int j = 0;
            for (int i = startIndex + 1; i < endIndex; i++) {
                selectedDirections[j] = directions[i];
                j++;
            }

        } else if (startIndex == endIndex) {//WHOLE of direction range

            selectedDirections = new String[16];

            System.arraycopy(directions, 0, selectedDirections, 0, 16);

        } else {//bridging midnight split into N and then NNW to E.

            // Entries after start up to NNW, then N up to end. Start 14, end 2 gives 16-14+2-1 = 3
            // entries.
            selectedDirections = new String[16 - startIndex + endIndex - 1];
            int j = 0;
            for (int i = startIndex + 1; i < directions.length; i++) {
                selectedDirections[j] = directions[i];
                j++;
            }
            for (int i = 0; i < endIndex; i++) {
                selectedDirections[j] = directions[i];
                j++;
            }
        }

        //log selectedDirectionsStrings to myAlarm
        sb = new StringBuilder();
        // Same comma-terminated format onCreate splits. If the range is never released, sb keeps
        // the loaded value.
        for (String direction : selectedDirections) {
            sb.append(direction + ",");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bSetDirection) {

            // Writes only on a change. Any change clears alarm-is-set both in myAlarm and in the
            // database, so the alarm has to be set again.
            if (!myAlarm.getDirections().equals(sb.toString())) {
                myAlarm.setDirections(sb.toString());
                myAlarm.setAlarmIsSet(false);
                DatabaseHelper mydb = new DatabaseHelper(this);
                mydb.updateDirections(myAlarm.getAlarmID(), sb.toString());
                mydb.updateAlarmIsSet(myAlarm.getAlarmID(), false);
                mydb.close();
            }
            // The result carries no extras; the choice travels through the shared myAlarm.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
