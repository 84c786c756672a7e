/*
 * Shows the rating prompt that DogWhistleActivity opens on Back, with three buttons that all end
 * the process with System.exit. Don't and Rate store show=false in MySharedData so the prompt is
 * not opened again, and Rate first opens this app's market page. Later saves nothing, so the
 * prompt returns on the next Back.
 */
package com.landetia.dogwhistle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class Rate extends Activity {

	SharedPreferences someData;
	public static String filename = "MySharedData";
	private AudioManager audio;

	/**
	 * Only the volume keys are consumed; Back and every other key return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			res = true;

			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			res = true;
			break;

		}
		return res;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate);

		audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		someData = getSharedPreferences(filename, MODE_PRIVATE);
		Button dont = (Button) findViewById(R.id.dont);
		Button rate = (Button) findViewById(R.id.rate);
		Button later = (Button) findViewById(R.id.later);

		later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.exit(0);

			}
		});
		dont.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences.Editor editor = someData.edit();
				editor.putBoolean("show", false);
				// commit writes synchronously, so the flag is on disk before System.exit ends the
				// process.
				editor.commit();
				System.exit(0);
			}

		});

		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stores false before launching the market page so that the prompt is not offered
				// again once the user has gone to rate.
				SharedPreferences.Editor editor = someData.edit();
				editor.putBoolean("show", false);
				editor.commit();

				Intent browse = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.landetia.dogwhistle"));
				startActivity(browse);
				System.exit(0);

			}
		});

	}
}
