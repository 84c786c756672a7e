/*
 * Drives a home-screen widget with four image buttons, each set to broadcast a custom action to a
 * widget provider class, and plays this provider's tone with MediaPlayer when that action reaches
 * it. onUpdate fills one RemoteViews button by button, adding an image and a click PendingIntent
 * each time, and pushes it to the widgets after every step. onReceive handles widget deletion
 * itself and passes every other broadcast on to the base class, after any playback.
 */
package com.landetia.dogwhistle;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.RemoteViews;

public class ButtonWidget15 extends AppWidgetProvider {
	public static String ACTION_WIDGET_RECEIVER = "ActionReceiverWidget";
	/**
	 * Raw resource played when a click broadcast addressed to this class arrives.
	 */
	int tone = R.raw.pietna;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.wdget);

		remoteViews.setImageViewResource(R.id.imageView1,
				R.drawable.button7);
		Intent clickIntent = new Intent(context, ButtonWidget7.class);
		clickIntent.setAction(ACTION_WIDGET_RECEIVER);
		// All four PendingIntents use request code 0 and flags 0; they stay separate because each
		// Intent names a different target class, which makes the Intents unequal.
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context,
				0, clickIntent, 0);

		remoteViews.setOnClickPendingIntent(R.id.imageView1,
				actionPendingIntent);

		// The same RemoteViews is pushed after each button is added, so each update carries every
		// button configured so far and the last call carries all four.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

		remoteViews.setImageViewResource(R.id.ImageView2,
				R.drawable.button10);
		clickIntent = new Intent(context, ButtonWidget.class);
		clickIntent.setAction(ACTION_WIDGET_RECEIVER);
		actionPendingIntent = PendingIntent.getBroadcast(context,
				0, clickIntent, 0);

		remoteViews.setOnClickPendingIntent(R.id.ImageView2,
				actionPendingIntent);

		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

		remoteViews.setImageViewResource(R.id.ImageView3,
				R.drawable.button15);
		clickIntent = new Intent(context, ButtonWidget15.class);
		clickIntent.setAction(ACTION_WIDGET_RECEIVER);
		actionPendingIntent = PendingIntent.getBroadcast(context,
				0, clickIntent, 0);

		remoteViews.setOnClickPendingIntent(R.id.ImageView3,
				actionPendingIntent);

		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

		remoteViews.setImageViewResource(R.id.ImageView4,
				R.drawable.button19);
		clickIntent = new Intent(context, ButtonWidget19.class);
		clickIntent.setAction(ACTION_WIDGET_RECEIVER);
		actionPendingIntent = PendingIntent.getBroadcast(context,
				0, clickIntent, 0);

		remoteViews.setOnClickPendingIntent(R.id.ImageView4,
				actionPendingIntent);

		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {

			// Falls back to INVALID_APPWIDGET_ID when the id extra is absent, and then nothing is
			// forwarded to onDeleted.
			final int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				// Deletion is handled here and not passed to super.onReceive, so the base class
				// does not dispatch the same delete a second time.
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else {
			if (intent.getAction().equals(ACTION_WIDGET_RECEIVER)) {
				// A new MediaPlayer is created for every click, so rapid taps overlap; each player
				// releases itself in its completion listener.
				MediaPlayer mPlay = MediaPlayer.create(context,
						tone);
				mPlay.start();
				mPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					public void onCompletion(MediaPlayer mediaPlayer) {
						mediaPlayer.release();
						Log.e("moj tag", "release");

					}
				});
			}
			// Every non-delete broadcast, including update requests, reaches the base class so
			// that onUpdate and the other callbacks still run.
			super.onReceive(context, intent);
		}
	}
}
