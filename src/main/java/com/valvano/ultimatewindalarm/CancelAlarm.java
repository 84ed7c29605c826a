/*
 * Screen opened from the wind notification; it shows the readings table passed in the READINGS
 * extra and offers three buttons. Cancel clears the stored current alarm ID, marks the alarm
 * cancelled in the database and removes the repeating broadcast to AlarmReceiver. Exit just closes
 * the screen, and Reset marks the alarm as not set and reopens Initiate. Each button first shows
 * an interstitial ad when one has loaded, and runs its action once that ad is closed.
 */
package com.valvano.ultimatewindalarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class CancelAlarm extends Initiate implements View.OnClickListener {

    TextView readingsTV;
    Button cancelButton;
    Button resetButton;
    private Button exitButton;
    SharedPreferences windPreferences;
    private InterstitialAd mInterstitialAd;
    SharedPreferences.Editor prefEditor;
    String TAG = "CancelAlarm";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView; the icon itself is applied after the layout.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_alarm);

        windPreferences = getSharedPreferences(sharedPrefName, 0);
        //interstitial ad setup
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);

        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.windlogo);
        setTitle("The Wind is UP!");

        Intent launchIntent = getIntent();
        String readings = launchIntent.getStringExtra(READINGS);

        readingsTV = findViewById(R.id.tvReadings);
        readingsTV.setText(readings);
        cancelButton = findViewById(R.id.bCancelAlertSystem);
        resetButton = findViewById(R.id.bResetAlarm);
        exitButton = findViewById(R.id.bExitApp);
        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

    }

    /**
     * Performs the action for the pressed button, either directly from onClick or from the ad's
     * close callback.
     */
    private void doTheSwitch(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.bCancelAlertSystem:

                prefEditor = windPreferences.edit();
                // With the key removed, AlarmReceiver falls back to CURRENT_ALARM_NO on its next
                // run.
                prefEditor.remove(CURRENT_ALARM_ID).apply();

                DatabaseHelper databaseHelper = new DatabaseHelper(CancelAlarm.this);
                databaseHelper.cancelAlarm(CURRENT_ALARM_NO);
                databaseHelper.close();

                Intent myIntent = new Intent(CancelAlarm.this, AlarmReceiver.class);
                // Must match AlarmReceiver's intent and request code, or cancel() leaves the
                // repeating alarm scheduled.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(CancelAlarm.this, PENDING_ALERT_REQUEST_CODE, myIntent, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);


                alarmManager.cancel(pendingIntent);
                Toast.makeText(this, "Alarm cancelled", Toast.LENGTH_SHORT).show();
                Toast.makeText(this, "Happy sailing! or whatever", Toast.LENGTH_LONG).show();
                finish();
                break;
            case R.id.bExitApp:
                Toast.makeText(this, "selected exit \nhappy sailing or whatever!", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.bResetAlarm:


                //untrigger the alarm set in db
                DatabaseHelper myDB = new DatabaseHelper(CancelAlarm.this);
                // myAlarm comes from Initiate; both the database row and the in-memory object are
                // updated so that they agree.
                myDB.updateAlarmIsSet(myAlarm.getAlarmID(), false);
                myDB.close();
                myAlarm.setAlarmIsSet(false);

                Intent refreshSetAlarm = new Intent(this, Initiate.class);
                refreshSetAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(refreshSetAlarm);
                finish();
                break;
        }
    }

    /**
     * When an ad is ready, the action waits until the ad closes; otherwise it runs now. The
     * listener is replaced on every click, so its close callback acts on the latest view.
     */
    @Override
    public void onClick(final View v) {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            doTheSwitch(v);
        }

// handle dismissal
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // trigger the original call whatever it was
                doTheSwitch(v);
            }
        });
    }

}
