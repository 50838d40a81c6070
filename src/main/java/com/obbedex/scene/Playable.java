package com.obbedex.scene;

/** What the game asks of its host: the banner and interstitial ads, and sharing. */
public interface Playable {
	public void hideBanner();

	public void showInterstitial();

	public float getBannerSpace(float density);

	public void share(String title, String description);

	public void showBanner(float width, boolean center);
}
