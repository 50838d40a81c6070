/*
 * Forwards update, pause and resume to whatever task getTask returns on each call, and skips the
 * call on null.
 */
package com.obbedex.core;

public abstract class TaskHolder {

	protected TaskHolder() {
	}

	public abstract Task getTask();

	public void update(float delta) {
		Task task = getTask();
		if (task != null) {
			task.update(delta);
		}
	}

	public void pause() {
		Task task = getTask();
		if (task != null) {
			task.pause();
		}
	}

	public void resume() {
		Task task = getTask();
		if (task != null) {
			task.resume();
		}
	}

}
