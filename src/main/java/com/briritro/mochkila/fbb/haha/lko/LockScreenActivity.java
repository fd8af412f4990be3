/*
 * Shows a full-screen lock view over a looping bundled video, with clock, date and battery text,
 * and closes it on a touch or a spoken password. onCreate builds the views through
 * initializeComponents, then registers a time-tick receiver, a battery receiver and a call-state
 * listener, which onDestroy removes again. Settings come from the OPTIONS preferences that
 * MainActivity writes: ON_TOUCH_UNLOCK and VOICE_PASSWORD are read at unlock time, and
 * LOCK_SCREEN_VISIBLE is set false when the screen closes or is destroyed. Back does nothing; the
 * screen ends through closeLockScreen or when a call goes off hook.
 */
package com.briritro.mochkila.fbb.haha.lko;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class LockScreenActivity extends Activity {

	private VideoView videoSurface;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private ImageView batteryImg;

	private TextView tvTime, tvDate, tvPower;

	private TimeChangeReceiver timeChangeReceiver;
	private PowerChangeReceiver powerChangeReceiver;

	/**
	 * These guard onDestroy so it unregisters just the receivers that onCreate actually
	 * registered.
	 */
	private boolean isTimeReceiverRegistered = false,
			isPowerReceiverRegistered = false;

	// Set only once listen() succeeds, so onDestroy() removes a listener that is registered.
	private PhoneStateListener stateListener;

	/**
	 * Consumes the Home key event; every other key is reported as unhandled without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}

		return false;
	}

	/**
	 * Left empty so Back cannot dismiss the lock screen.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * True when at least one installed activity answers ACTION_RECOGNIZE_SPEECH.
	 */
	private boolean isVoiceRecognitionSupported() {
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

		if (activities.size() == 0) {
			return false;
		}

		return true;
	}

	/**
	 * Stops the video before finishing and marks the lock screen hidden; onDestroy marks it again,
	 * so the flag is cleared even when finish comes from the call listener.
	 */
	public void closeLockScreen() {
		this.videoSurface.stopPlayback();
		this.setLockScreenHidden();
		finish();
	}

	public void initializeComponents() {
		this.tvTime = findViewById(R.id.tv_time);
		this.tvDate = findViewById(R.id.tv_date);
		this.tvPower = findViewById(R.id.tv_power);

		this.batteryImg = findViewById(R.id.batteryImg);

		// prefs serves reads and prefsEditor writes; both use the same OPTIONS file that
		// MainActivity edits.
		this.prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
		this.prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE)
				.edit();

		Typeface typeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/abc.ttf");

		this.tvTime.setTypeface(typeface);
		this.tvTime.setTextColor(Color.WHITE);
		this.tvTime.setTextSize(85);

		this.tvDate.setTypeface(typeface);
		this.tvDate.setTextColor(Color.parseColor("#2CCD6D"));

		this.tvPower.setTypeface(typeface);
		this.tvPower.setTextColor(Color.parseColor("#2CCD6D"));
		this.tvPower.setTextSize(22);

		this.videoSurface = findViewById(R.id.video_surface);
		MediaController mc = new MediaController(LockScreenActivity.this);
		mc.setVisibility(View.VISIBLE);

		videoSurface.setMediaController(mc);

		// The android.resource URI addresses the raw video inside this package by its resource id.
		Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.lock_screen_video);
		videoSurface.setVideoURI(video);

		videoSurface.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Looping is set once the player is ready, so the video repeats for as long as the
				// screen stays open; onResume starts it.
				mp.setLooping(true);
			}
		});

		videoSurface.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Preferences are reread on each touch so a change made in MainActivity applies
				// without reopening; a missing key means touch unlocks.
				prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);

				if (prefs.getBoolean("ON_TOUCH_UNLOCK", true))
					closeLockScreen();

				// Returning true consumes every touch on the video, whether or not it unlocked.
				return true;
			}
		});

	}

	/**
	 * Finishes the lock screen when the call state turns off hook, that is when a call is answered
	 * or placed; other states are ignored.
	 */
	class StateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			super.onCallStateChanged(state, incomingNumber);
			switch (state) {

			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("call Activity off hook");
				finish();

				break;

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ArrayList<String> matches = new ArrayList<String>();

		// 1337 is the request code unlockScreenWithVoice uses; a cancelled or other result does
		// nothing.
		if (requestCode == 1337 && resultCode == Activity.RESULT_OK) {

			prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);

			String voicePassword = prefs.getString("VOICE_PASSWORD",
					"please open");

			matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			for (int i = 0; i < matches.size(); i++) {

				// Spoken text is lowercased and MainActivity saves the password lowercased, so
				// case does not matter: hearing "Please Open" matches the default "please open".
				String spokenText = matches.get(i).toLowerCase();
				if (spokenText.equals(voicePassword)) {
					closeLockScreen();
					return;
				} else {

					// Only the top candidate is compared in effect: a miss at index 0 plays the
					// denial sound and returns before later candidates are tried.
					if (i == 0) {
						playSound(R.raw.access_denied_voice);
						Toast.makeText(this,
								"Wrong Voice Password " + spokenText,
								Toast.LENGTH_LONG).show();
						return;
					}

				}
			}
		}
	}

	/**
	 * Needs the layout set first, since it looks up the adView inside it.
	 */
	public void BannerAdmob() {
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_lock_screen);

		this.initializeComponents();

		BannerAdmob();

		// ACTION_TIME_TICK arrives once a minute, which keeps the clock text current while the
		// screen is open.
		IntentFilter timeFilter = new IntentFilter();
		timeFilter.addAction(Intent.ACTION_TIME_TICK);

		this.timeChangeReceiver = new TimeChangeReceiver(this.tvTime, tvDate);
		this.registerReceiver(this.timeChangeReceiver, timeFilter);
		// The flag is set right after registering, so onDestroy's unregister matches a real
		// registration.
		this.isTimeReceiverRegistered = true;

		// Fills the clock and date now, since the first tick only comes at the next minute change.
		TimeAndDateSetter tds = new TimeAndDateSetter(this.tvTime, this.tvDate);
		tds.setTimeAndDate();

		IntentFilter powerFilter = new IntentFilter();
		powerFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
		// at once and the label is filled immediately.
		this.powerChangeReceiver = new PowerChangeReceiver(this.tvPower, batteryImg);
		this.registerReceiver(this.powerChangeReceiver, powerFilter);
		this.isPowerReceiverRegistered = true;

		// A failure to reach or listen on the telephony service is swallowed, leaving
		// stateListener null so onDestroy skips removal.
		try {

			PhoneStateListener phoneStateListener = new StateListener();
			TelephonyManager telephonyManager = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
			this.stateListener = phoneStateListener;
		} catch (Exception e) {

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (this.isTimeReceiverRegistered)
			this.unregisterReceiver(this.timeChangeReceiver);

		if (this.isPowerReceiverRegistered)
			this.unregisterReceiver(this.powerChangeReceiver);

		// Otherwise the telephony service keeps this activity and calls finish() on it after it is
		// gone.
		if (this.stateListener != null)
			((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE)).listen(
					this.stateListener, PhoneStateListener.LISTEN_NONE);

		// Runs on every destruction, including one caused by the call listener's finish, so the
		// stored flag never stays true after this screen is gone.
		this.setLockScreenHidden();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Starts or resumes the video each time the activity comes to the front.
		this.videoSurface.start();
	}

	public void playSound(int soundId) {
		MediaPlayer mp = MediaPlayer.create(LockScreenActivity.this, soundId);
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Each wrong password makes a new player, so each one is released when its sound ends.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
	}

	/**
	 * commit writes synchronously, so the flag is stored before finish or destruction continues.
	 */
	public void setLockScreenHidden() {
		this.prefsEditor = getSharedPreferences("OPTIONS",
				Context.MODE_PRIVATE).edit();
		this.prefsEditor.putBoolean("LOCK_SCREEN_VISIBLE", false);
		this.prefsEditor.commit();
	}

	/**
	 * Fades the given view in, then asks the recognizer with request code 1337, whose answer
	 * onActivityResult checks against the stored password.
	 */
	public void unlockScreenWithVoice(View v) {
		Animation fadeIn = AnimationUtils.loadAnimation(LockScreenActivity.this,
				R.anim.fade_in_animation);
		v.startAnimation(fadeIn);
		if (this.isVoiceRecognitionSupported()) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			startActivityForResult(intent, 1337);
		} else {
			Toast.makeText(this,
					"Your device does not support voice recognition.",
					Toast.LENGTH_LONG).show();
		}
	}
}
