package com.obbedex.core;

/**
 * Something that runs along a task or an actor: it is updated every frame and finished when its
 * task stops.
 */
public abstract class Effect {

	public void update(float delta) {
	}

	public void finish() {
	}
}
