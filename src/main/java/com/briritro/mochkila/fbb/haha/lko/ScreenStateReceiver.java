/*
 * Opens LockScreenActivity on screen-off and boot broadcasts, and records the last screen state in
 * the static wasScreenOn.
 */
package com.briritro.mochkila.fbb.haha.lko;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStateReceiver extends BroadcastReceiver {

	/**
	 * Shared static state: false after screen off, true after screen on, and true before any
	 * broadcast.
	 */
	public static boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

			ScreenStateReceiver.wasScreenOn = false;
			Intent i = new Intent(context, LockScreenActivity.class);
			// NEW_TASK is needed because a receiver's context is not an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			ScreenStateReceiver.wasScreenOn = true;
			Intent i = new Intent(context, LockScreenActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

			Intent i = new Intent(context, LockScreenActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		}

	}
}
