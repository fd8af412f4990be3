/*
 * Handles TIME_TICK broadcasts by having its TimeAndDateSetter rewrite the two TextViews it was
 * built with; every other action is ignored.
 */
package com.briritro.mochkila.fbb.haha.lko;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * Moves the lock screen's clock on at each TIME_TICK.
 */
public class TimeChangeReceiver extends BroadcastReceiver {
	private TimeAndDateSetter timeAndDateSetter;

	public TimeChangeReceiver(TextView tvTime, TextView tvDate) {
		// One setter is built up front and reused on every tick.
		this.timeAndDateSetter = new TimeAndDateSetter(tvTime, tvDate);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
			this.timeAndDateSetter.setTimeAndDate();
		}
	}
}
