package com.obbedex.scene;

/** Playback controls for an animated element. */
public interface Playable {
	public void reset();

	public void play();

	public float scale(float speed);

	public void setAnimation(String name, String key);

	public void seek(float loop, boolean reset);
}
