/*
 * Abstract timed step whose checkElapsed forwards elapsed milliseconds to the subclass's tick.
 */
package com.obbedex.scene;

public abstract class TimedTask {
	long startTime;
	long duration;
	public void reset() {

	}
	protected abstract boolean tick(long millis);
	boolean checkElapsed(long millis) {
		return tick(millis);
	}
}
