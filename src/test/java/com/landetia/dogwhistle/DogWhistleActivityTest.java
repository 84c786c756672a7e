/*
 * Robolectric tests for the DogWhistleActivity screen and, for volume keys, the Rate screen. The
 * launcher intent must resolve to DogWhistleActivity; each of the four buttons plays only its own
 * tone through the activity's SoundPool while pressed, looping; volume keys move STREAM_MUSIC one
 * step per press; back opens Rate until show in MySharedData is false, and finishes either way.
 * The start helpers are shared with CrossPromotionTest so every started screen has its ad fetch
 * joined and its results run.
 */
package com.landetia.dogwhistle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class DogWhistleActivityTest {

	static DogWhistleActivity start() throws InterruptedException {
		// A null intent lets Robolectric build a default intent for the activity.
		return start(null);
	}

	/** Starts the screen and waits for its ad fetch. */
	static DogWhistleActivity start(Intent intent) throws InterruptedException {
		DogWhistleActivity activity = Robolectric.buildActivity(DogWhistleActivity.class, intent).setup().get();
		// The activity starts an ad fetch; joining it keeps its posted results from running later
		// inside another test.
		CrossPromotionTest.awaitAdFetches();
		return activity;
	}

	static boolean press(Activity activity, int keyCode) {
		// Only the key-down is dispatched; the result is whether the activity consumed it.
		return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void launcherShowsFourButtonsThatEachLoopTheirToneWhileHeld() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.landetia.dogwhistle");
		DogWhistleActivity activity = start(launch);
		assertEquals(DogWhistleActivity.class.getName(), launch.getComponent().getClassName());

		// Reads the activity's sp field directly, so the test sees the same pool the buttons play
		// through.
		ShadowSoundPool pool = shadowOf(activity.sp);
		int[] buttons = { R.id.button7, R.id.button10, R.id.button15, R.id.button19 };
		int[] tones = { R.raw.siedem, R.raw.dziesiec, R.raw.pietna, R.raw.dziewiena };
		for (int i = 0; i < buttons.length; i++) {
			MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
			assertTrue(activity.findViewById(buttons[i]).dispatchTouchEvent(down));
			for (int j = 0; j < tones.length; j++) {
				// Exactly one tone per press: the matching one was played and the other three were
				// not.
				assertEquals(i == j, pool.wasResourcePlayed(tones[j]));
			}
			// In SoundPool a loop count of -1 repeats until stopped, which is how the tone lasts
			// as long as the button is held.
			assertEquals(-1, pool.getResourcePlaybacks(tones[i]).get(0).loop);
			MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
			assertTrue(activity.findViewById(buttons[i]).dispatchTouchEvent(up));
			// Clears the record so the next button's check sees only its own playback.
			pool.clearPlayed();
		}
	}

	@Test
	public void volumeKeysRaiseAndLowerMediaVolumeOnBothScreens() throws Exception {
		for (Activity activity : new Activity[] { start(), Robolectric.buildActivity(Rate.class).setup().get() }) {
			AudioManager audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
			// Starting from 5, one up and two downs must give 6 then 4; flags 0 shows no volume
			// UI.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
			assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
			assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	@Test
	public void backOpensTheRatePromptUntilItIsDismissed() throws Exception {
		DogWhistleActivity activity = start();
		assertTrue(press(activity, KeyEvent.KEYCODE_BACK));
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Rate.class.getName(),
				activity.getPackageManager().resolveActivity(rate, 0).activityInfo.name);
		assertTrue(activity.isFinishing());

		// commit writes synchronously, so the next start reads show as false.
		activity.getSharedPreferences("MySharedData", 0).edit().putBoolean("show", false).commit();
		activity = start();
		assertTrue(press(activity, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
