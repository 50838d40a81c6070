// Stand-in for the ad SDK's listener (no ad SDK is served in this form). The launcher overrides
// the three hooks: a() an ad loaded, b() an ad opened, c() an ad closed.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void a() {
	}

	public void b() {
	}

	public void c() {
	}
}
