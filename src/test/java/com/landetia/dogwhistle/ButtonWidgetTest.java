/*
 * Robolectric tests for the home-screen widget served by ButtonWidget15. Before each test,
 * addWidget gives each of the four raw tones media info under its android.resource URI, records
 * every MediaPlayer shadow as it is created, and places one widget with layout wdget. One test
 * clicks the four image buttons in order and checks that each click creates exactly one player,
 * for the matching tone, left in STARTED, and that completion ends it. The other test delivers a
 * deletion to the provider and checks that no player was ever created.
 */
package com.landetia.dogwhistle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ButtonWidgetTest {

	/**
	 * The order matches the buttons array in eachWidgetButtonPlaysItsToneOnce, so button i is
	 * expected to play TONES[i].
	 */
	static final int[] TONES = { R.raw.siedem, R.raw.dziesiec, R.raw.pietna, R.raw.dziewiena };
	final List<ShadowMediaPlayer> played = new ArrayList<>();
	ShadowAppWidgetManager widgets;
	int widgetId;

	static DataSource sound(int tone) {
		// Builds the same URI form the test compares against each player's data source, from the
		// package name and the raw resource id.
		return DataSource.toDataSource("android.resource://com.landetia.dogwhistle/" + tone);
	}

	@Before
	public void addWidget() {
		for (int tone : TONES) {
			// MediaInfo(300, 0) gives a 300 ms duration and no preparation delay, so a player can
			// start as soon as it is prepared.
			ShadowMediaPlayer.addMediaInfo(sound(tone), new ShadowMediaPlayer.MediaInfo(300, 0));
		}
		// Shadows are appended in creation order, so played.get(i) is the player made by the i-th
		// click and played.size() counts every player ever created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		widgetId = widgets.createWidget(ButtonWidget15.class, R.layout.wdget);
	}

	@Test
	public void eachWidgetButtonPlaysItsToneOnce() {
		View widget = widgets.getViewFor(widgetId);
		int[] buttons = { R.id.imageView1, R.id.ImageView2, R.id.ImageView3, R.id.ImageView4 };
		for (int i = 0; i < buttons.length; i++) {
			ImageView button = widget.findViewById(buttons[i]);
			assertNotNull(button.getDrawable());
			button.performClick();
			// Runs whatever the click posted to the main looper, so the player exists before it is
			// counted.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i + 1, played.size());
			assertEquals(sound(TONES[i]), played.get(i).getDataSource());
			assertEquals(ShadowMediaPlayer.State.STARTED, played.get(i).getState());
		}
		// Firing completion on the first player must leave it in END, which means the completion
		// handling releases it.
		played.get(0).invokeCompletionListener();
		assertEquals(ShadowMediaPlayer.State.END, played.get(0).getState());
	}

	@Test
	public void removingTheWidgetPlaysNothing() {
		Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// The deletion intent goes straight to the provider's onReceive rather than through a
		// broadcast, and must create no player.
		widgets.getAppWidgetProviderFor(widgetId).onReceive(RuntimeEnvironment.getApplication(), deleted);
		assertTrue(played.isEmpty());
	}
}
