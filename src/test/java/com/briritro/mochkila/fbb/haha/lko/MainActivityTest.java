/*
 * Robolectric tests for MainActivity, the settings screen, together with static helpers that the
 * other test classes import: the application, the OPTIONS preferences, a fake speech recognizer, a
 * recognizer answer, and readers for view text and drawable ids. The tests cover launching with
 * fresh settings, the "kill" extra, switching the service off and on, flipping touch unlock, and
 * recording a voice password. Each test starts from empty preferences, so every default the screen
 * shows comes from absent keys.
 */
package com.briritro.mochkila.fbb.haha.lko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences options() {
		// These are the file name and mode the activities read, so values written here are the
		// ones the app sees.
		return app().getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
	}

	static void installRecognizer() {
		// Registering a ResolveInfo for ACTION_RECOGNIZE_SPEECH makes the package manager report a
		// recognizer, which both screens require before asking for speech; the package and class
		// names are arbitrary.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "test.recognizer";
		info.activityInfo.name = "Recognizer";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
	}

	/** Checks that a tap asked the recognizer under 1337, then hands it the given results. */
	static void answerRecognizer(Activity activity, String... results) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		assertEquals(1337, request.requestCode);
		// The result is RESULT_OK with EXTRA_RESULTS holding the strings in the order given;
		// called with none, the list is empty.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(results))));
	}

	static int imageOf(ImageView view) {
		// Unlike the battery image, which is a background, this reads the ImageView's image
		// source.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void opensFromLauncherWithFreshSettings() {
		// The manifest has to make MainActivity the launcher entry.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// With fresh settings the screen shows the service ON, the default password in upper case
		// and touch unlock checked, and it starts the service.
		assertEquals("ON", text(activity, R.id.tv_on_off_status_indicator));
		assertEquals("PLEASE OPEN", text(activity, R.id.tv_voice_password));
		assertEquals(R.drawable.checkbox_checked,
				imageOf(activity.findViewById(R.id.img_default_touch_unlock_status)));
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertFalse(activity.isFinishing());

		// A "kill" extra of 1 makes the activity finish immediately.
		MainActivity killed = Robolectric.buildActivity(MainActivity.class,
				new Intent(launch).putExtra("kill", 1)).setup().get();
		assertTrue(killed.isFinishing());
	}

	@Test
	public void tapOnIndicatorTurnsServiceOffAndOn() {
		MainActivity activity = open();
		// Clearing the start made on open means the later check sees only the start caused by the
		// second tap.
		shadowOf(app()).clearStartedServices();

		// The first tap stops the service and stores false; the second starts it and stores true.
		activity.findViewById(R.id.tv_on_off_status_indicator).performClick();
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertEquals("OFF", text(activity, R.id.tv_on_off_status_indicator));
		assertFalse(options().getBoolean("LOCKSCREEN_SERVICE_STATUS", true));

		activity.findViewById(R.id.tv_on_off_status_indicator).performClick();
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals("ON", text(activity, R.id.tv_on_off_status_indicator));
		assertTrue(options().getBoolean("LOCKSCREEN_SERVICE_STATUS", false));
	}

	@Test
	public void tapFlipsTouchUnlock() {
		MainActivity activity = open();
		ImageView checkbox = activity.findViewById(R.id.img_default_touch_unlock_status);

		((View) checkbox.getParent()).performClick();
		assertFalse(options().getBoolean("ON_TOUCH_UNLOCK", true));
		assertEquals(R.drawable.checkbox_unchecked, imageOf(checkbox));

		((View) checkbox.getParent()).performClick();
		assertTrue(options().getBoolean("ON_TOUCH_UNLOCK", false));
		assertEquals(R.drawable.checkbox_checked, imageOf(checkbox));
	}

	@Test
	public void recordsVoicePassword() {
		MainActivity activity = open();
		activity.findViewById(R.id.tv_set_voice_password).performClick();
		assertEquals("Your device does not support voice recognition.", ShadowToast.getTextOfLatestToast());
		// Without a recognizer, no request is sent.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		installRecognizer();
		activity.findViewById(R.id.tv_set_voice_password).performClick();
		answerRecognizer(activity, "Open Sesame", "open says me");
		// The first result is stored in lower case and shown in upper case; "open says me" is
		// ignored.
		assertEquals("open sesame", options().getString("VOICE_PASSWORD", null));
		assertEquals("OPEN SESAME", text(activity, R.id.tv_voice_password));

		activity.findViewById(R.id.tv_set_voice_password).performClick();
		// An empty result list leaves both the stored password and the label unchanged.
		answerRecognizer(activity);
		assertEquals("open sesame", options().getString("VOICE_PASSWORD", null));
		assertEquals("OPEN SESAME", text(activity, R.id.tv_voice_password));
	}
}
