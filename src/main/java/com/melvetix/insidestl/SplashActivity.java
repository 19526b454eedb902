/*
 * Shows a splash layout and, after three seconds, finishes itself and launches MainActivity from a
 * Timer thread; with no network it instead stops any playing audio and shows a connection dialog.
 * A sponsor-link fetch is started first, alongside the delay. Pressing back or pausing finishes
 * the activity and cancels the static timer, so leaving early stops the delayed launch.
 */
package com.melvetix.insidestl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	private long splashDelay = 3000; // 3 sec.
	private static Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(null); // Saved state is deliberately not restored
		getSponsorLink();
		showSplashScreen();
	}

	public void showSplashScreen() {
		setContentView(R.layout.activity_splash);
		if (!ConnectionUtilities.isConnected((getApplicationContext()))) {
			ConnectionUtilities alertDialogBuilder = new ConnectionUtilities(
					"network", SplashActivity.this);
			AlertDialog.Builder alertdbox = alertDialogBuilder.getDialog();

			if (AudioPlayerService.isPlaying()) {
				AudioPlayerService.stopAudio(); // if no network and audio is
												// playing the audio is stopped.
				stopService(new Intent(SplashActivity.this,
						AudioPlayerService.class));
			}

			alertdbox.show();
		} else {

			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's background thread, not the UI thread.
					finish();

					Intent mainActivityIntent = new Intent().setClass(
							SplashActivity.this, MainActivity.class);
					startActivity(mainActivityIntent);
				}
			};
			timer = new Timer();
			timer.schedule(task, splashDelay);
		}
	}

	public void getSponsorLink() {
		new GetSponsorLinkFromNetwork().execute();
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		boolean valReturn = true;
		if (code == KeyEvent.KEYCODE_BACK) {
			super.finish();
			finish();
			if (timer != null) {
				timer.cancel();
			}
		} else {
			valReturn = super.onKeyDown(code, event);
		}
		return valReturn;
	}

	@Override
	public void onPause() {
		super.onPause();
		finish();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
