// Stand-in for the ad SDK's listener (no ad SDK is served in this form). The launcher overrides
// the three hooks it uses: an ad loaded, opened and closed.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
