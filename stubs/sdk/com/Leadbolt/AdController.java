// Stand-in for the Leadbolt ad SDK (third-party, not rebuilt): only the members the app calls; it shows no ads.
package com.Leadbolt;

import android.content.Context;

public class AdController {

	public AdController(Context context, String sectionId) {
	}

	public void loadNotification() {
	}
}
