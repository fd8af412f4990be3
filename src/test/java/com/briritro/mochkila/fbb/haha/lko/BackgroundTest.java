/*
 * Robolectric tests for the service's lifecycle and for the start after boot. The screenOff helper
 * broadcasts SCREEN_OFF, drains the main looper so any registered receiver runs, and returns the
 * next activity start, or null if there is none. The first test checks that a screen-off launches
 * LockScreenActivity only while the service exists. The second checks that BOOT_COMPLETED starts
 * the service once LOCKSCREEN_SERVICE_STATUS is true.
 */
package com.briritro.mochkila.fbb.haha.lko;

import static com.briritro.mochkila.fbb.haha.lko.MainActivityTest.app;
import static com.briritro.mochkila.fbb.haha.lko.MainActivityTest.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The service that brings the lock screen up, and its start after boot. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	private Intent screenOff() {
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void screenOffBringsLockScreenWhileServiceRuns() {
		// Setting up the settings screen starts the service, which supplies the intent to build it
		// from.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent started = shadowOf(app()).getNextStartedService();
		ServiceController<LockScreenService> service =
				Robolectric.buildService(LockScreenService.class, started).create();
		// create() alone does not call onStartCommand, so the test calls it directly.
		assertEquals(Service.START_STICKY, service.get().onStartCommand(started, 0, 1));

		Intent lock = screenOff();
		assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
		// Masking keeps only the NEW_TASK bit, so other flags may also be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		service.destroy();
		// Once the service is destroyed, its receiver is unregistered and the broadcast starts
		// nothing.
		assertNull(screenOff());
	}

	@Test
	public void bootStartsServiceOnlyWhenLeftOn() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedService());

		// commit() writes synchronously, so the next boot broadcast sees true.
		options().edit().putBoolean("LOCKSCREEN_SERVICE_STATUS", true).commit();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}
}
