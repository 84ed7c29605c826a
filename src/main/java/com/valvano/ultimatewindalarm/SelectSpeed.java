/*
 * Lets the user choose the alarm's minimum wind speed in knots with a seek bar, and saves it to
 * the shared alarm and the database when the button is pressed. onCreate seeds the bar from the
 * alarm, the change listener keeps selectedSpeed and the label in step, and onClick writes only a
 * changed value.
 */
package com.valvano.ultimatewindalarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import static com.valvano.ultimatewindalarm.Initiate.myAlarm;
import static com.valvano.ultimatewindalarm.Initiate.sharedPrefName;

public class SelectSpeed extends Activity
            implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {


    TextView selectedSpeedTV;
    SeekBar speedSeekBar ;
    Button selectedSpeedButton;

    int selectedSpeed = 5;
    SharedPreferences windPreferences;
    SharedPreferences.Editor prefEditor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_LEFT_ICON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_speed);

        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.windlogo);
        setTitle("Minimum wind speed");

        speedSeekBar = findViewById(R.id.sbSpeed);
        speedSeekBar.setOnSeekBarChangeListener(this);

        selectedSpeedTV = findViewById(R.id.tvSelectedSpeed);
        selectedSpeedButton = findViewById(R.id.bSetSpeed);
        selectedSpeedButton.setOnClickListener(this);

        windPreferences = getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        prefEditor = windPreferences.edit();

        selectedSpeed = myAlarm.getStrengthMin();
        // -1 marks an alarm with no speed yet, which starts from the default.
        if (selectedSpeed == -1) {
            selectedSpeed = Initiate.DEFAULT_MIN_SPEED;
        }

        // When the value differs from the bar's current position, setting it triggers
        // onProgressChanged, which fills the label and selectedSpeed.
        speedSeekBar.setProgress(selectedSpeed);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        selectedSpeedTV.setText("Selected speed is " + progress + " knots." );
        // This value, not the alarm's, is what onClick compares and saves.
        selectedSpeed = progress;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {

        // Any click lands here. A changed speed also marks the alarm unset in memory and in the
        // database, and RESULT_OK is returned either way.
        if (myAlarm.getStrengthMin() != selectedSpeed) {
            myAlarm.setStrengthMin(selectedSpeed);
            //set alarmset to false
            myAlarm.setAlarmIsSet(false);
            DatabaseHelper mydb = new DatabaseHelper(this);
            mydb.updateAlarmMinSpeed(myAlarm.getAlarmID(), selectedSpeed);
            mydb.updateAlarmIsSet(myAlarm.getAlarmID(), false);
            mydb.close();
        }

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();

    }


}
