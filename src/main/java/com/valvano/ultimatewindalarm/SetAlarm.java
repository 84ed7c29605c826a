package com.valvano.ultimatewindalarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Has no layout. It loads the current alarm, schedules a repeating broadcast to AlarmReceiver,
 * records delay, trigger time and set flag, then finishes.
 */
public class SetAlarm extends Activity {

    private static final String TAG = "SetAlarm";

    SharedPreferences windPreferences;
    WindAlarms currentAlarm;

    int delay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        windPreferences = getSharedPreferences(Initiate.sharedPrefName,0);

        DatabaseHelper db = new DatabaseHelper(this);

        // Falls back to CURRENT_ALARM_NO when no current alarm is stored.
        int currentAlarmID = windPreferences.getInt(Initiate.CURRENT_ALARM_ID, Initiate.CURRENT_ALARM_NO);

        currentAlarm = db.getWindAlarmFromID(currentAlarmID);

        db.close();

        Intent thisIntent = getIntent();
        // Extra delay in milliseconds; 0 when absent.
        delay = thisIntent.getIntExtra(Initiate.DELAY,0);

        setAlarm(this);
    }

    public void setAlarm(Context context) {

        int hour = currentAlarm.getStartHrs();
        int minute = currentAlarm.getStartMin();

        DatabaseHelper db = new DatabaseHelper(this);

        //a start on the hour or half hour is moved five minutes earlier
        if (minute == 30) {
            minute = 25;
        }
        else if (minute == 0) {
            // A 00:00 start gives hour -1. A lenient Calendar rolls that to 23:55 on the previous
            // day.
            hour = hour- 1;
            minute = 55;
        }

        Calendar calendar = Calendar.getInstance();

        Intent intent = new Intent(context, AlarmReceiver.class);
        // Same target and request code each time. AlarmManager replaces an earlier alarm for the
        // same PendingIntent instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Initiate.PENDING_ALERT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Seconds and milliseconds keep their current values; only hour and minute are replaced.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE,minute);

        Calendar now = Calendar.getInstance();

        Calendar endTimeCal = Calendar.getInstance();
        int endHour = currentAlarm.getEndHrs();
        int endMinute = currentAlarm.getEndMin();
        endTimeCal.set(Calendar.HOUR_OF_DAY,endHour);
        endTimeCal.set(Calendar.MINUTE,endMinute);

        //if today's window has already ended, start tomorrow instead
        if (delay == 0 && now.after(endTimeCal)){
            delay = 24*60*60*1000;
        }

        //first check is twenty minutes before the adjusted start time
        calendar.setTimeInMillis(calendar.getTimeInMillis() + delay - 20*60*1000L);
        long triggerTime = calendar.getTimeInMillis();

        if (alarmManager != null) {
            //repeat roughly every ten minutes
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime, 10*60*1000L, pendingIntent);
        }

        db.updateAlarmDelay(currentAlarm.getAlarmID(),delay);
        db.updateAlarmTriggerTime(currentAlarm.getAlarmID(),triggerTime);
        db.updateAlarmIsSet(currentAlarm.getAlarmID(),true);
        db.close();

        Toast.makeText(context, "System will check wind every 10 mins between the times you chose", Toast.LENGTH_SHORT).show();

        finish();
    }
}
