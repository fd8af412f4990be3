/*
 * Lets the user turn LockScreenService on or off, choose whether a touch unlocks, and record the
 * voice password. Every setting lives in the OPTIONS preferences that LockScreenActivity and
 * BootCompleteReceiver read. onCreate runs initializeComponents first and then creates the
 * interstitial and Appnext objects that turnOnOffLockScreen and setVoicePassword later use. Speech
 * results return through onActivityResult under request code 1337 and are saved lowercased.
 */
package com.briritro.mochkila.fbb.haha.lko;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.appnextsdk.Appnext;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	private TextView tvSetVoicePassword, tvVoicePassword,
			tvUnlockScreenOnTouch, tvOnOffStatusText, tvOnOffStatusIndicator;

	private ImageView imgChbUnlockOnTouch;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	// Set only once listen() succeeds, so onDestroy() removes a listener that is registered.
	private PhoneStateListener stateListener;

	private boolean isVoiceRecognitionSupported() {
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

		if (activities.size() == 0)
			return false;

		return true;
	}

	/**
	 * Returns true whenever the system reports any active network; its connection state is not
	 * checked.
	 */
	private boolean hasInternetConnection() {
		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		if (activeNetwork != null)
			return true;
		else
			return false;
	}

	public void initializeComponents() {
		this.prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
		this.prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE)
				.edit();

		this.tvSetVoicePassword = findViewById(R.id.tv_set_voice_password);
		this.tvVoicePassword = findViewById(R.id.tv_voice_password);
		this.tvUnlockScreenOnTouch = findViewById(R.id.tv_unlock_screen_with_touch);
		this.tvOnOffStatusText = findViewById(R.id.tv_on_off_status_text);
		this.tvOnOffStatusIndicator = findViewById(R.id.tv_on_off_status_indicator);

		this.imgChbUnlockOnTouch = findViewById(R.id.img_default_touch_unlock_status);

		final Typeface typeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/MyriadPro-Regular.otf");

		this.tvSetVoicePassword.setTypeface(typeface);
		this.tvVoicePassword.setTypeface(typeface);
		this.tvUnlockScreenOnTouch.setTypeface(typeface);
		this.tvOnOffStatusText.setTypeface(typeface);
		this.tvOnOffStatusIndicator.setTypeface(typeface);

		// A launch intent whose kill extra is 1 finishes the activity; finish does not return
		// early, so the rest of this method still runs.
		if (this.getIntent() != null && this.getIntent().hasExtra("kill")
				&& this.getIntent().getExtras().getInt("kill") == 1) {

			this.finish();
		}

		// Any failure while starting the service or reaching telephony is swallowed so the screen
		// still builds.
		try {

			// An absent flag counts as on here, so the first launch starts LockScreenService and a
			// call-state listener.
			if (this.prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", true)) {
				this.startService(new Intent(MainActivity.this,
						LockScreenService.class));

				PhoneStateListener phoneStateListener = new StateListener();
				TelephonyManager telephonyManager = (TelephonyManager) this
						.getSystemService(TELEPHONY_SERVICE);
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);
				this.stateListener = phoneStateListener;

			}
		} catch (Exception e) {

		}

		/* Set the On/Off state of Lock screen */
		if (this.prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", true)) {
			this.tvOnOffStatusIndicator.setText("ON");
			this.tvOnOffStatusText.setText("Activited Lock screen.");
		} else {
			this.tvOnOffStatusIndicator.setText("OFF");
			this.tvOnOffStatusText.setText("Activited Lock screen.");
		}

		// The default "please open" matches the default LockScreenActivity compares against; it is
		// shown upper-cased, as PLEASE OPEN.
		String voicePassword = this.prefs.getString("VOICE_PASSWORD",
				"please open");
		this.tvVoicePassword.setText(voicePassword.toUpperCase());

		// The checkbox image mirrors ON_TOUCH_UNLOCK, which also defaults to true here.
		if (this.prefs.getBoolean("ON_TOUCH_UNLOCK", true))
			this.imgChbUnlockOnTouch
					.setImageResource(R.drawable.checkbox_checked);
		else
			this.imgChbUnlockOnTouch
					.setImageResource(R.drawable.checkbox_unchecked);
	}

	/**
	 * Finishes this settings screen when a call is answered or placed; other call states are
	 * ignored.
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

	/**
	 * Created in onCreate by InterstitialAdmob; turnOnOffLockScreen calls it, so that method
	 * relies on onCreate having run.
	 */
	PublisherInterstitialAd interstitialAd;
	/**
	 * Created in onCreate with its app id; setVoicePassword shows its bubble.
	 */
	Appnext appnext;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Takes the top candidate, shows it upper-cased and saves it lowercased: hearing "Open
		// Sesame" shows OPEN SESAME and stores "open sesame". An empty list keeps the old
		// password.
		if (requestCode == 1337 && resultCode == Activity.RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches.size() > 0) {
				String voicePassword = matches.get(0);
				this.tvVoicePassword.setText(voicePassword.toUpperCase());
				this.prefsEditor = getSharedPreferences("OPTIONS",
						Context.MODE_PRIVATE).edit();
				this.prefsEditor
						.putString("VOICE_PASSWORD", voicePassword.toLowerCase());
				this.prefsEditor.commit();
			}
		}
	}

	public void BannerAdmob() {
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		// Views and preferences must exist before the ad code and before any click handler touches
		// them.
		this.initializeComponents();
		BannerAdmob();

		InterstitialAdmob();

		appnext = new Appnext(this);
		appnext.setAppID(this.getResources().getString(R.string.appnext));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each opening registers its own listener, so each one is removed when its screen goes.
		if (this.stateListener != null)
			((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE)).listen(
					this.stateListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Flips ON_TOUCH_UNLOCK, treating a missing key as true, so the first tap turns touch unlock
	 * off; the checkbox image follows the new value.
	 */
	public void setUnlockOnTouch(View v) {
		this.prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
		this.prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE)
				.edit();

		boolean status = this.prefs.getBoolean("ON_TOUCH_UNLOCK", true);
		if (status) {
			this.prefsEditor.putBoolean("ON_TOUCH_UNLOCK", false);
			this.prefsEditor.commit();
			this.imgChbUnlockOnTouch
					.setImageResource(R.drawable.checkbox_unchecked);
		} else {
			this.prefsEditor.putBoolean("ON_TOUCH_UNLOCK", true);
			this.prefsEditor.commit();
			this.imgChbUnlockOnTouch
					.setImageResource(R.drawable.checkbox_checked);
		}
	}

	/**
	 * Shows the Appnext bubble, fades the given view in and, when both checks pass, starts speech
	 * recognition with request code 1337.
	 */
	public void setVoicePassword(View v) {
		appnext.showBubble();
		Animation fadeIn = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.fade_in_animation);
		v.startAnimation(fadeIn);

		// Both a network and a recognizer activity are needed; failing either shows the same
		// message.
		if (this.hasInternetConnection() && this.isVoiceRecognitionSupported()) {
			Intent intent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			startActivityForResult(intent, 1337);
		} else {
			Toast.makeText(this,
					"Your device does not support voice recognition.",
					Toast.LENGTH_LONG).show();
		}
	}

	public void turnOnOffLockScreen(View v) {

		// The interstitial shows only if it has finished loading; the toggle below runs either
		// way.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}

		// The stored flag, defaulting to on, picks the branch: off starts the service and saves
		// true, on stops it and saves false, and the labels follow.
		if (!this.prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", true)) {
			Intent start = new Intent(MainActivity.this,
					LockScreenService.class);
			startService(start);
			this.tvOnOffStatusIndicator.setText("ON");
			this.tvOnOffStatusText.setText("Activited Lock screen.");
			this.prefsEditor.putBoolean("LOCKSCREEN_SERVICE_STATUS", true);
			this.prefsEditor.commit();
		} else {
			Intent stop = new Intent(MainActivity.this,
					LockScreenService.class);
			stopService(stop);
			this.tvOnOffStatusIndicator.setText("OFF");
			this.tvOnOffStatusText.setText("Activited Lock screen.");
			this.prefsEditor.putBoolean("LOCKSCREEN_SERVICE_STATUS", false);
			this.prefsEditor.commit();
		}
	}

	/**
	 * Builds and starts loading the interstitial once, from onCreate, so it may be ready by the
	 * time the toggle is tapped.
	 */
	public void InterstitialAdmob() {

		interstitialAd = new PublisherInterstitialAd(this);

		interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

		interstitialAd.loadAd(new PublisherAdRequest.Builder().build());

	}

}
