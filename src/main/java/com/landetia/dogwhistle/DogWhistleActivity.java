/*
 * Runs the main whistle screen: while one of four image buttons is held it loops a preloaded
 * SoundPool sample and stops it on release, volume keys control the music stream, and Back may
 * open the rating screen before finishing. On creation it loads the ad libraries and, on a
 * background thread, downloads and parses the ad XML into the shared handler. If the advertised
 * package is not installed and the banner flag is true, it posts homeAd to the UI thread. homeAd
 * starts the ad service and shows an install dialog until the user chooses Install or Don't
 * remind.
 */
package com.landetia.dogwhistle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.Leadbolt.AdController;
import com.airpush.android.Airpush;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DogWhistleActivity extends Activity {

	private AudioManager audio;
	MediaPlayer play;
	SharedPreferences someData;
	/**
	 * Same preferences file that Rate writes; Back reads its show flag from here.
	 */
	public static String filename = "MySharedData";
	public static String filename2 = "SharedReklama1";
	public static String filenamead = "SharedReklama";
	SharedPreferences reklama;
	SoundPool sp;
	/**
	 * Filled by the parse on the background thread and read afterwards on the UI thread through
	 * runOnUiThread and the dialog callbacks.
	 */
	homeAdHandlingXMLStuff xml=new homeAdHandlingXMLStuff();
	/**
	 * Sample ids returned by SoundPool.load; every touch handler tests jeden against 0 before
	 * playing, whichever sample it plays.
	 */
	int jeden = 0;
	int dwa = 0;
	int trzy = 0;
	int cztery = 0;
	/**
	 * Stream id of the last sample started; because all buttons share this field, ACTION_UP stops
	 * whatever the latest ACTION_DOWN started.
	 */
	int tempsp = 0;

	/**
	 * Volume keys change the music stream and show the system volume UI. Returning true marks a
	 * key as handled; any other key returns false.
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

		case KeyEvent.KEYCODE_BACK:
			someData = getSharedPreferences(filename, MODE_PRIVATE);
			// The flag defaults to true, so the rating screen opens on every Back until Rate
			// stores false.
			if (someData.getBoolean("show", true)) {
				Intent goRate = new Intent(
						"com.landetia.dogwhistle.RATE");
				startActivity(goRate);
			}

			finish();
			res = true;
			break;

		}
		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		AdController myController = new AdController(getApplicationContext(),
				"YOUR_LEADBOLT_SECTION_ID");
		myController.loadNotification();

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// With at most one stream, starting a sample while another is playing stops the older one.
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		jeden = sp.load(this, R.raw.siedem, 1);
		dwa = sp.load(this, R.raw.dziesiec, 1);
		trzy = sp.load(this, R.raw.pietna, 1);
		cztery = sp.load(this, R.raw.dziewiena, 1);
		
		new Airpush(getApplicationContext(), "YOUR_AIRPUSH_APP_ID",
				"YOUR_AIRPUSH_API_KEY", false, true, true);
		// The download and parse run off the UI thread. Any failure, including getBanner throwing
		// when the banner attribute is absent, is logged and no dialog is shown.
		new Thread() { public void run() {
		try{
		URL website=new URL("http://ads.example/homead/ad.xml");
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp=spf.newSAXParser();
		XMLReader xr=sp.getXMLReader();
		xr.setContentHandler(xml);
		try (InputStream in = website.openStream()) {
		xr.parse(new InputSource(in));
		}
		if (packageexist(xml.packagename)==false && xml.getBanner()){
		runOnUiThread(new Runnable() { public void run() {
		// The activity finishes on pause, so it may be gone by the time the download completes;
		// this check keeps the dialog to a live activity.
		if (!isFinishing()) homeAd();
		}});
		 }}
		catch(Exception e){
			Log.e("parse","err");
		}
		}}.start();
		ImageView button10 = (ImageView) findViewById(R.id.button10);
		button10.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (jeden != 0) {

						// A loop count of -1 repeats the sample until stop is called on ACTION_UP;
						// rate 1 plays at normal pitch.
						tempsp = sp.play(dwa, 1, 1, 0, -1, 1);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sp.stop(tempsp);
				}

				// Consuming ACTION_DOWN makes sure the matching ACTION_UP is delivered to this
				// listener, which stops the loop.
				return true;
			}
		});
		ImageView button7 = (ImageView) findViewById(R.id.button7);
		button7.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (jeden != 0) {

						tempsp = sp.play(jeden, 1, 1, 0, -1, 1);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sp.stop(tempsp);
				}

				return true;
			}
		});
		ImageView button15 = (ImageView) findViewById(R.id.button15);
		button15.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (jeden != 0) {

						tempsp = sp.play(trzy, 1, 1, 0, -1, 1);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sp.stop(tempsp);
				}

				return true;
			}
		});
		ImageView button19 = (ImageView) findViewById(R.id.button19);
		button19.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (jeden != 0) {

						tempsp = sp.play(cztery, 1, 1, 0, -1, 1);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sp.stop(tempsp);
				}

				return true;
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on every pause means leaving the screen ends the activity, and onDestroy then
		// releases the SoundPool.
		finish();
	}

	@Override
	protected void onDestroy() {
		sp.release();
		super.onDestroy();
	}

	private void homeAd() {
		ActivityManager manager;
		boolean serviceIsRunning = false;
		manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().contains(".homeAdService")) {
				serviceIsRunning = true;
			}
		}
		if (!serviceIsRunning) {
			startService((new Intent(this, homeAdService.class)));
		}
		// Both the preferences file name and the key inside it come from the sharedp attribute, so
		// each advertised app keeps its own dismissal flag.
		final SharedPreferences reklama = getSharedPreferences(xml.getShared(), MODE_PRIVATE);
		final SharedPreferences.Editor editor2 = reklama.edit();
		Boolean ad = reklama.getBoolean(xml.getShared(), false);
		Log.e("shared bool", Boolean.toString(ad));
		if (ad==false){
		final AlertDialog alertDialog=new AlertDialog.Builder(DogWhistleActivity.this).create();
	    alertDialog.setTitle(xml.getTitle());
	    alertDialog.setMessage(xml.getText2());
		// Install and Don't remind both store true under that key, so the dialog is not shown
		// again for this ad; Install then opens the market page for the package.
		alertDialog.setButton("Install", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   editor2.putBoolean(xml.getShared(), true); 
			       editor2.commit(); 
			       String url = "market://details?id="+xml.packagename;
			       Intent i = new Intent(Intent.ACTION_VIEW);
			       i.setData(Uri.parse(url));
			       startActivity(i);
			   }});
		
		alertDialog.setButton2("Don't remind", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
		              editor2.putBoolean(xml.getShared(), true); 
						 editor2.commit(); 
			   }});
		
		alertDialog.setButton3("Later", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Only hides the dialog and saves nothing, so the dialog appears
								// again on the next launch that passes the checks.
								alertDialog.hide();
		              
			   }});
		Drawable d = null;
        try {
            // The icon is downloaded here on the UI thread; on any error d stays null and the
            // dialog is shown without an icon.
            try (InputStream icon = (InputStream) new URL(xml.getBIcon()).getContent()) {
                d = Drawable.createFromStream(icon, "src name");
            }
        } catch (Exception e) {
            System.out.println("Exc=" + e);
        }
        alertDialog.setIcon(d);
		alertDialog.show();
	}
	}
	/**
	 * Scans all installed applications and returns true as soon as one package name equals the
	 * target; a null target never matches and gives false.
	 */
	private boolean packageexist(String targetPackage){
		 boolean bool=false;
		    PackageManager pm=getPackageManager();
		    List<ApplicationInfo> packages=pm.getInstalledApplications(0);
		    for(ApplicationInfo packageInfo:packages){
		    if(packageInfo.packageName.equals(targetPackage)){
		             bool=true;
		            break;
		        }
		    }
		    return bool;
		}
}
