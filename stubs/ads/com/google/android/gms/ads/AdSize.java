// Stand-in for the ad SDK's sizes: BANNER is the standard 320x50 dp banner.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidthInPixels(android.content.Context context) {
		return Math.round(width * context.getResources().getDisplayMetrics().density);
	}

	public int getHeightInPixels(android.content.Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
