/*
 * Enabled by AlarmReceiver when a check finds no connection. On its next broadcast it starts
 * SetAlarm with no delay to schedule the alarm again. It then disables itself, so later
 * connectivity changes are ignored until AlarmReceiver enables it again.
 */
package com.valvano.ultimatewindalarm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent remakeAlarm = new Intent(context, SetAlarm.class);
        //no delay, set the alarm again right away
        remakeAlarm.putExtra(Initiate.DELAY, 0);
        remakeAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(remakeAlarm);
        //disable broadcast receiver
        ComponentName receiver = new ComponentName(context, ConnectivityReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

    }
}
