/*
 * Starts LockScreenService when a broadcast arrives, but only if the OPTIONS preferences hold
 * LOCKSCREEN_SERVICE_STATUS as true.
 */
package com.briritro.mochkila.fbb.haha.lko;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
        // An absent flag counts as off here, so nothing starts until the setting has been saved at
        // least once.
        if(prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", false)) {
            context.startService(new Intent(context, LockScreenService.class));
        }
    }
}
