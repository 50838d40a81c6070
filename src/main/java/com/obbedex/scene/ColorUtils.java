/*
 * Splits a packed ARGB int into floats in 0..1; for example, 0x80FF0000 gives alpha about 0.502,
 * red 1, green 0 and blue 0.
 */
package com.obbedex.scene;

public final class ColorUtils {
	
	public static float alpha(int color) {
		return (color >>> 24) / 255.f;
	}

	public static float red(int color) {
		return ((color & 0x00FF0000) >> 16) / 255.f;
	}

	public static float green(int color) {
		return ((color & 0x0000FF00) >> 8) / 255.f;
	}

	public static float blue(int color) {
		return (color & 0x000000FF) / 255.f;
	}
	
}
