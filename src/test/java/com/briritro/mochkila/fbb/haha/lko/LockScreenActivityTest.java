/*
 * Robolectric tests for LockScreenActivity: the clock and date, the battery text and image, the
 * video, touch and voice unlock, and closing on a phone call. The helpers open a fully set-up
 * activity, build battery intents that carry only EXTRA_LEVEL, and read which drawable resource a
 * view was given. A clock check accepts the minute read before or after the action, because the
 * minute can roll over in between. Preferences go through MainActivityTest.options, which is the
 * OPTIONS file the activity reads.
 */
package com.briritro.mochkila.fbb.haha.lko;

import static com.briritro.mochkila.fbb.haha.lko.MainActivityTest.answerRecognizer;
import static com.briritro.mochkila.fbb.haha.lko.MainActivityTest.app;
import static com.briritro.mochkila.fbb.haha.lko.MainActivityTest.installRecognizer;
import static com.briritro.mochkila.fbb.haha.lko.MainActivityTest.options;
import static com.briritro.mochkila.fbb.haha.lko.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The lock screen, and the battery image rule beneath it. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

	private LockScreenActivity open() {
		return Robolectric.buildActivity(LockScreenActivity.class).setup().get();
	}

	private static Intent battery(int level) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level);
	}

	private static int batteryImage(ImageView view) {
		// The battery image is the view's background rather than its drawable; createdFromResId is
		// the resource it was loaded from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
	}

	private static void touch(LockScreenActivity activity) {
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10) is enough to trigger touch unlock.
		activity.findViewById(R.id.video_surface).dispatchTouchEvent(
				MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void opensWithClockBatteryAndVideo() {
		// A sticky broadcast is kept, so the level of 80 is already there when the activity's
		// battery receiver registers on open.
		app().sendStickyBroadcast(battery(80));
		String before = now("HH:mm");
		LockScreenActivity activity = open();

		String time = text(activity, R.id.tv_time);
		// The time read is passed as the failure message, so a mismatch shows the actual value.
		assertTrue(time, time.equals(before) || time.equals(now("HH:mm")));
		assertEquals(now("EEEE, d MMMM"), text(activity, R.id.tv_date));
		assertEquals("80%", text(activity, R.id.tv_power));

		String uri = shadowOf((VideoView) activity.findViewById(R.id.video_surface)).getVideoURIString();
		// The URI ends in the raw resource id; parsing that id back to an entry name confirms it
		// is lock_screen_video.
		assertEquals("android.resource://" + app().getPackageName() + "/" + R.raw.lock_screen_video, uri);
		assertEquals("lock_screen_video", app().getResources().getResourceEntryName(
				Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1))));
	}

	@Test
	public void timeTickPutsClockBack() {
		LockScreenActivity activity = open();
		((TextView) activity.findViewById(R.id.tv_time)).setText("");
		((TextView) activity.findViewById(R.id.tv_date)).setText("");

		String before = now("HH:mm");
		app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Broadcasts are delivered on the main looper, so the receiver has not run until the
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		String time = text(activity, R.id.tv_time);
		assertTrue(time, time.equals(before) || time.equals(now("HH:mm")));
		assertEquals(now("EEEE, d MMMM"), text(activity, R.id.tv_date));
	}

	@Test
	public void batteryChangeUpdatesTextAndImage() {
		LockScreenActivity activity = open();
		app().sendBroadcast(battery(57));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("57%", text(activity, R.id.tv_power));
		// The test fixes level 57 to the bet_5 image.
		assertEquals(R.drawable.bet_5, batteryImage(activity.findViewById(R.id.batteryImg)));
	}

	@Test
	public void batteryImageAtTheEdgesOfItsIndex() {
		TextView text = new TextView(app());
		ImageView image = new ImageView(app());
		PowerChangeReceiver receiver = new PowerChangeReceiver(text, image);
		// Each pair is a level and its expected drawable: 0 and 10 both give bet_1, and 100 gives
		// bet_10.
		int[][] cases = { { 0, R.drawable.bet_1 }, { 10, R.drawable.bet_1 }, { 100, R.drawable.bet_10 } };
		for (int[] c : cases) {
			// onReceive is called directly with the app context, so no looper idling is needed.
			receiver.onReceive(app(), battery(c[0]));
			assertEquals("level " + c[0], c[1], batteryImage(image));
		}
	}

	@Test
	public void touchUnlocksOnlyWhenAllowed() {
		// Storing true lets the test see touch unlock write it back to false.
		options().edit().putBoolean("LOCK_SCREEN_VISIBLE", true).commit();
		LockScreenActivity activity = open();
		touch(activity);
		assertTrue(activity.isFinishing());
		assertFalse(options().getBoolean("LOCK_SCREEN_VISIBLE", true));

		// The first half ran with ON_TOUCH_UNLOCK unset and unlocked; stored as false, the same
		// touch leaves the activity open.
		options().edit().putBoolean("ON_TOUCH_UNLOCK", false).commit();
		LockScreenActivity kept = open();
		touch(kept);
		assertFalse(kept.isFinishing());
	}

	@Test
	public void voiceUnlock() {
		LockScreenActivity activity = open();
		activity.findViewById(R.id.tv_unlock_with_voice).performClick();
		// With no recognizer installed, the click only shows this toast.
		assertEquals("Your device does not support voice recognition.", ShadowToast.getTextOfLatestToast());

		installRecognizer();
		final boolean[] played = { false };
		// The provider is asked whenever a MediaPlayer data source is set, so played records that
		// a sound was loaded; MediaInfo takes a duration of 1000 ms and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played[0] = true;
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		activity.findViewById(R.id.tv_unlock_with_voice).performClick();
		// No password is stored, so the default "please open" applies; only the first result,
		// "Open Sesame", is compared, and it is rejected even though the second result matches,
		// with the toast showing it in lower case.
		answerRecognizer(activity, "Open Sesame", "please open");
		assertTrue(played[0]);
		assertEquals("Wrong Voice Password open sesame", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.tv_unlock_with_voice).performClick();
		// The comparison ignores case: "Please OPEN" matches "please open".
		answerRecognizer(activity, "Please OPEN");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlyACallClosesIt() {
		MainActivity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
		LockScreenActivity activity = open();
		// This instance is already destroyed, so the call must not reach it.
		LockScreenActivity gone = Robolectric.buildActivity(LockScreenActivity.class).setup().destroy().get();

		activity.onBackPressed();
		// Back and Home are swallowed: onKeyDown returns true and the activity keeps running.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertFalse(activity.isFinishing());

		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// An OFFHOOK call state, delivered once the looper is idled, finishes both the open lock
		// screen and the settings screen.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(settings.isFinishing());
		assertFalse(gone.isFinishing());
	}
}
