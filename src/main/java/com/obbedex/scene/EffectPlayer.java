package com.obbedex.scene;

/**
 * Plays a view's running effects, one step per update. It holds none, so an update does nothing.
 */
public class EffectPlayer {

	public void update() {
	}
}
