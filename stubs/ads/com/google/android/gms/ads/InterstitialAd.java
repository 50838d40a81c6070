// Stand-in for the ad SDK's full-screen ad: no network. loadAd reports "loaded" at once; show()
// reports "opened", and "closed" a second later on the main thread, as a user closing it would.
// What it does is logged under the tag "Ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private static final long SHOWN_MILLIS = 1000;
	private AdListener listener;
	private boolean loaded;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.i("Ads", "interstitial loaded");
		if (listener != null) listener.onAdLoaded();
	}

	public boolean isLoading() {
		return false;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		Log.i("Ads", "interstitial opened");
		if (listener != null) listener.onAdOpened();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.i("Ads", "interstitial closed");
				if (listener != null) listener.onAdClosed();
			}
		}, SHOWN_MILLIS);
	}
}
