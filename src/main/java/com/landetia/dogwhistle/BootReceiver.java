/*
 * Makes sure the ad-notification service is running whenever this receiver gets a broadcast, then
 * loads Leadbolt notifications and, on API levels above Cupcake, starts Airpush.
 */
package com.landetia.dogwhistle;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.Leadbolt.AdController;
import com.airpush.android.Airpush;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ActivityManager manager;
		boolean serviceIsRunning = false;
		manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// The match is a substring test on the class name, so any running service whose class
			// name contains .homeAdService counts as running and no second start is sent.
			if (service.service.getClassName().contains(".homeAdService")) {
				serviceIsRunning = true;
			}
		}
		if (!serviceIsRunning) {
			context.startService((new Intent(context, homeAdService.class)));
		}
		AdController mycontroller = new AdController(context, "YOUR_LEADBOLT_SECTION_ID");
		mycontroller.loadNotification();
		// Build.VERSION.SDK is a string, so it is parsed to the API level and compared with
		// Cupcake (3); Airpush therefore starts only on API 4 and later.
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE) {
			new Airpush(context, "YOUR_AIRPUSH_APP_ID",
					"YOUR_AIRPUSH_API_KEY", false, true, true);
		}

	}
}
