// Stand-in for the Airpush ad SDK (third-party, not rebuilt): only the constructor the app calls; it shows no ads.
package com.airpush.android;

import android.content.Context;

public class Airpush {

	public Airpush(Context context, String appId, String apiKey, boolean test,
			boolean enableSdk, boolean enableIcon) {
	}
}
