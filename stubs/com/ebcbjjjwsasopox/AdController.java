/*
 * Stand-in for the ad network's controller. The ad network is not rebuilt: this class only lets
 * the app's screens create a controller and ask it to load an ad, and it shows none.
 */
package com.ebcbjjjwsasopox;

import android.content.Context;

public class AdController {

	public AdController(Context context, String id) {
	}

	public void loadAd() {
	}
}
