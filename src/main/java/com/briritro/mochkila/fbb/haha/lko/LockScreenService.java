/*
 * Registers a ScreenStateReceiver for screen-on and screen-off broadcasts in onCreate and
 * unregisters it in onDestroy, so the receiver lives exactly as long as the service does.
 */
package com.briritro.mochkila.fbb.haha.lko;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps a ScreenStateReceiver registered while it runs: SCREEN_OFF and SCREEN_ON reach only
 * receivers registered at run time.
 */
public class LockScreenService extends Service {

	private ScreenStateReceiver screenStateReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);

		this.screenStateReceiver = new ScreenStateReceiver();
		this.registerReceiver(this.screenStateReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which re-runs
		// onCreate and registers the receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.screenStateReceiver);
	}
}
