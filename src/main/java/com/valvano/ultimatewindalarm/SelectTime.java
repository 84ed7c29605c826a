/*
 * Lets the user pick the start and end time of day for the shared Initiate.myAlarm with two seek
 * bars whose positions count quarter hours. onCreate puts the stored times on the bars.
 * onProgressChanged turns each move back into hour and minute fields and refreshes the label, and
 * onStopTrackingTouch stops the bars from resting on one position. The set button saves changed
 * times to the alarm object and the database and clears its set flag.
 */
package com.valvano.ultimatewindalarm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class SelectTime extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {

    SharedPreferences windPreferences;

    /**
     * Shown times, kept in step with the bars by onProgressChanged and saved to the alarm only by
     * the set button.
     */
    int selectedHour;
    int selectedMinute;
    int selectedEndHour;
    int selectedEndMinute;
    TextView timeChosenTV;
    SeekBar startTimeSB;
    SeekBar endTimeSB;
    Button setTimesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);

        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.windlogo);

        setTitle("Select times of day");

        timeChosenTV = findViewById(R.id.tvTimeChosen);
        startTimeSB = findViewById(R.id.sbStartTime);
        endTimeSB = findViewById(R.id.sbEndTime);

        setTimesButton = findViewById(R.id.bSetTimes);
        setTimesButton.setOnClickListener(this);
        startTimeSB.setOnSeekBarChangeListener(this);
        endTimeSB.setOnSeekBarChangeListener(this);

        windPreferences = getSharedPreferences(Initiate.sharedPrefName,0);

        selectedHour = Initiate.myAlarm.getStartHrs();
        selectedMinute = Initiate.myAlarm.getStartMin();
        // An hour of -1 means no time is stored yet, as the no-argument WindAlarms constructor
        // leaves it, so the default hour is used.
        if (selectedHour == -1){
            selectedHour = Initiate.DEFAULT_START_HOUR;
        }
        // Example: 7:30 gives 7*4 + 30/15 = 30. Integer division drops minutes past a quarter, and
        // positions below 4 are raised to 4, which is 1:00.
        int startSeek = selectedHour*4+selectedMinute/15;
        startSeek = Math.max(4,startSeek);
        // setProgress calls onProgressChanged when the position changes, so the selected fields
        // are recomputed from the bar and the start bar may push the end bar.
        startTimeSB.setProgress(startSeek);

        selectedEndHour = Initiate.myAlarm.getEndHrs();
        selectedEndMinute = Initiate.myAlarm.getEndMin();
        if (selectedEndHour == -1){
            selectedEndHour = Initiate.DEFAULT_END_HOUR;
        }
        int endSeek = selectedEndHour*4+selectedEndMinute/15;
        endSeek = Math.max(4,endSeek);
        endTimeSB.setProgress(endSeek);

        setTimeText();
    }

    private void setTimeText() {
        String minuteString = "";
        // Minutes set from the bars are 0, 15, 30 or 45, so only 0 needs padding to two digits.
        if (selectedMinute == 0){
            minuteString = "00";
        }
        else{
            minuteString = String.valueOf(selectedMinute);
        }
        String minuteEndString = "";
        if (selectedEndMinute == 0){
            minuteEndString = "00";
        }
        else{
            minuteEndString = String.valueOf(selectedEndMinute);
        }
        String displayText = "Notify me between \n"+selectedHour+":"+minuteString+" and " +
                selectedEndHour+":"+minuteEndString;
        timeChosenTV.setText(displayText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bSetTimes:
                if (selectedHour == selectedEndHour && selectedMinute == selectedEndMinute){
                    Toast.makeText(this,"please select a non-zero time period",Toast.LENGTH_SHORT)
                            .show();
                }
                else {
                    // If the times equal the stored ones, nothing is written and the screen just
                    // closes.
                    if (selectedHour != Initiate.myAlarm.getStartHrs() ||
                            selectedMinute != Initiate.myAlarm.getStartMin() ||
                            selectedEndHour != Initiate.myAlarm.getEndHrs() ||
                            selectedEndMinute != Initiate.myAlarm.getEndMin()) {

                        Initiate.myAlarm.setStartHrs(selectedHour);
                        Initiate.myAlarm.setStartMin(selectedMinute);
                        Initiate.myAlarm.setEndHrs(selectedEndHour);
                        Initiate.myAlarm.setEndMin(selectedEndMinute);
                        // Changed times no longer match any scheduled checks, so the flag is
                        // cleared on the shared object and in the database row for the same alarm
                        // ID.
                        Initiate.myAlarm.setAlarmIsSet(false);

                        DatabaseHelper db = new DatabaseHelper(this);

                        db.updateAlarmTime(Initiate.myAlarm.getAlarmID(),
                                selectedHour, selectedMinute, selectedEndHour, selectedEndMinute);
                        db.updateAlarmIsSet(Initiate.myAlarm.getAlarmID(), false);

                        db.close();

                        // RESULT_OK is returned only when times were saved; the unchanged path
                        // finishes with the activity's default result.
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    } else {
                        finish();
                    }
                }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()){
            case R.id.sbStartTime:
                // Only the local value is clamped, so the bar may sit at 0 while the label shows
                // 0:15.
                if (progress < 1){
                    progress = 1;
                }
                // Strictly greater, so the bars may touch mid-drag. Pushing the end bar re-enters
                // this method for that bar and updates the end fields and label.
                if (progress > endTimeSB.getProgress()) {
                    endTimeSB.setProgress(progress+1);
                }
                // Example: position 30 gives 30/4 = 7 and (30 % 4)*15 = 30, so 7:30.
                selectedHour = (int)(progress / 4f);
                selectedMinute = (int)((progress % 4f)*15f);
                setTimeText();
                break;
            case R.id.sbEndTime:
                if (progress < 2){
                    progress = 2;
                }
                // Mirrors the start case: an end below the start pulls the start bar one step
                // back, which re-enters this method for the start bar.
                if (progress < startTimeSB.getProgress()) {
                    startTimeSB.setProgress(progress - 1);
                }
                selectedEndHour = (int)(progress / 4f);
                selectedEndMinute = (int)((progress % 4f)*15f);
                setTimeText();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // On release, if both bars share a position, the bar not being dragged moves one step away
        // so the period is not empty.
        switch (seekBar.getId()){
            case R.id.sbStartTime:
                if (startTimeSB.getProgress() == endTimeSB.getProgress()){
                    endTimeSB.setProgress(startTimeSB.getProgress()+1);
                }
                break;
            case R.id.sbEndTime:
                if (startTimeSB.getProgress() == endTimeSB.getProgress()){
                    startTimeSB.setProgress(endTimeSB.getProgress()-1);
                }
                break;
        }
    }
}
