/*
 * Shows the wind readings stored for the current alarm's station as a text table. onCreate reads
 * the current alarm ID from shared preferences, loads that alarm and then all readings for its
 * wmoID. It builds a header from the place and the first reading's date, followed by one row per
 * reading with time, direction and average speed. With no readings it shows a placeholder line
 * instead, and the button returns RESULT_OK and closes.
 */
package com.valvano.ultimatewindalarm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ShowData extends Initiate {

    SharedPreferences windPreferences;

    /**
     * Parses the stored reading times, which must match yyyy-MM-dd HH:mm:ss; dateSdf and plainSDF
     * then reformat the parsed Date as month-day and hours-minutes.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    TextView showReadingsTV;
    Button readingsOKButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_data);

        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.windlogo);

        setTitle("Today's wind readings");

        showReadingsTV = findViewById(R.id.tvShowReadings);
        readingsOKButton = findViewById(R.id.bReadingsCancel);

        readingsOKButton.setOnClickListener(this);

        windPreferences = getSharedPreferences(sharedPrefName, 0);

        // Falls back to CURRENT_ALARM_NO when no current alarm is stored.
        int currentAlarmID = windPreferences.getInt(CURRENT_ALARM_ID, CURRENT_ALARM_NO);

        DatabaseHelper db = new DatabaseHelper(this);

        WindAlarms alarmToShowData = db.getWindAlarmFromID(currentAlarmID);

        ArrayList<WindReading> allTheReadings = db.getAllWindReadings(alarmToShowData.getWmoID());

        db.close();

        String dataText = "";

        if (allTheReadings.size() != 0) {
            SimpleDateFormat dateSdf = new SimpleDateFormat("MMM dd");
            try {
                // The header date comes from the first reading only; if it fails to parse,
                // dataText stays empty and the header shows just the place and a comma.
                dataText = dateSdf.format(sdf.parse(allTheReadings.get(0).getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dataText = place + ", "+dataText+"\n  Time    Direction   Speed \n";

            for (WindReading aReading:allTheReadings){
                SimpleDateFormat plainSDF = new SimpleDateFormat("HH:mm");
                String readingCommonTime = "";
                try {
                    // A time that fails to parse leaves an empty time column for that row, and the
                    // loop carries on.
                    readingCommonTime = plainSDF.format(sdf.parse(aReading.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String spaces;
                // The padding after the direction is chosen by the direction's length so the speed
                // column lines up roughly; all lengths above three share one pad.
                switch (aReading.getDirection().length()) {
                    case 0:
                        spaces = "                    ";
                        break;
                    case 1:
                        spaces = "                  ";
                        break;
                    case 2:
                        spaces = "                ";
                        break;
                    case 3:
                        spaces = "             ";
                        break;
                    default:
                        spaces = "               ";
                        break;
                }
                // Each pass rebuilds the whole string with one more row appended to the text so
                // far.
                dataText = String.format("%s%s         %s%s%d\n", dataText, readingCommonTime, aReading.getDirection(), spaces, aReading.getAvgSpeed());
            }
        } else {
            dataText = "No data recorded for that site ... yet!";
        }

        showReadingsTV.setText(dataText);


    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.bReadingsCancel:
                // Closing always reports RESULT_OK with an empty Intent.
                setResult(Activity.RESULT_OK,new Intent());
                finish();
        }
    }
}
