/*
 * Runs a timed job that can be started, paused, delayed and stopped, and reports each change to a
 * weakly held TaskListener. update consumes any pending delay first, then advances elapsed and
 * calls onProgress when shouldUpdate allows it. resolveState asks computeState once; a result
 * other than NONE stops the task. Subclasses supply the effect that stop finishes and the listener
 * that dispatchEvent notifies.
 */
package com.obbedex.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class Task {
	private boolean started, playing, updateWhileDelayed, running;
	private MatchResult state = MatchResult.NONE;
	private float elapsed;
	private List<Object> events = new ArrayList<Object>();
	private float delay;
	private int counter = 0, index;

	public static interface EventListener {
		public void onEvent(Task task, Effect effect, Object id, int counter);
	}

	public static interface TaskListener {
		public void onStart(Task task);

		public void onStateChanged(Task task, MatchResult state);

		public void onPause(Task task);

		public void onResume(Task task);

		public void onDelayChanged(Task task, int index);

		public void onComplete(Task task, int index);
	}

	public abstract EventListener getEventListener();

	/**
	 * Held weakly, so the listener can be garbage collected; getOwner then returns null and every
	 * notification is skipped.
	 */
	private WeakReference<TaskListener> owner;

	public TaskListener getOwner() {
		return owner != null ? owner.get() : null;
	}

	public Task setListener(TaskListener owner) {
		if (owner != getOwner()) {
			this.owner = owner != null ? new WeakReference<TaskListener>(owner) : null;
		}
		return this;
	}

	protected boolean shouldUpdate() {
		return playing && (!isDelayed() || updateWhileDelayed);
	}

	public void setDelay(float delay) {
		applyDelay(delay, -1, false);
	}

	/**
	 * A pending delay can only grow, but index and updateWhileDelayed are always replaced.
	 * Example: pending 2, apply 1, delay stays 2. If nothing is pending and the new delay is 0 or
	 * less, it is stored and no listener is told.
	 */
	public void applyDelay(float delay, int index, boolean updateWhileDelayed) {
		this.delay = isDelayed() ? Math.max(delay, this.delay) : delay;
		if (isDelayed()) {
			this.index = index;
			this.updateWhileDelayed = updateWhileDelayed;
			
			TaskListener owner = getOwner();
			if (owner != null) {
				owner.onDelayChanged(this, this.index);
			}
		}
	}

	/**
	 * The subclass hook runs before the listener from getEventListener.
	 */
	void dispatchEvent(Effect effect, Object payload, int counter) {
		onEvent(effect, payload, counter);
		EventListener e = getEventListener();
		if (e != null) e.onEvent(this, effect, payload, counter);
	}

	protected void onEvent(Effect effect, Object payload, int counter) {
	}

	protected void onStateChanged(MatchResult state) {
		TaskListener owner = getOwner();
		if (owner != null) {
			owner.onStateChanged(this, state);
		}
	}

	protected void onProgress(float elapsed, float delta) {
	}

	protected void onUpdate(float delta) {
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isDelayed() {
		return delay > 0;
	}

	/** @return Indicates whether this task is running and is not paused or delayed. */
	public boolean isReady() {
		return isStarted() && !isDelayed() && this.playing;
	}

	public MatchResult getState() {
		return state;
	}

	protected abstract MatchResult computeState();

	/**
	 * The first result other than NONE is cached and stops the task, so later calls return it
	 * without calling computeState again.
	 */
	public MatchResult resolveState() {
		if (state == MatchResult.NONE) {
			state = computeState();
			if (state != MatchResult.NONE) {
				stop(state);
			}
		}
		return state;
	}

	protected void reset() {
		start(true, 0);
	}

	/**
	 * Does nothing while started. With reset false, a pending delay and updateWhileDelayed carry
	 * over into the new run. Listeners are told before running is set.
	 */
	protected void start(boolean reset, float elapsed) {
		if (!started) {
			events.clear();

			this.state = MatchResult.NONE;
			this.elapsed = elapsed;
			if (reset) {
				this.delay = 0;
				updateWhileDelayed = false;
			}
			this.started = true;
			this.playing = true;
			notifyStarted();
			this.running = true;
		}
	}

	protected void notifyStarted() {
		TaskListener owner = getOwner();
		if (owner != null) {
			owner.onStart(this);
		}
	}

	/**
	 * Finishes a new effect from createEffect. running is cleared only for a state that is
	 * non-null and not NONE.
	 */
	public boolean stop(MatchResult state) {
		if (started) {
			events.clear();
			playing = false;
			started = false;

			Effect effect = createEffect();
			if (effect != null) effect.finish();

			onStateChanged(state);
			if (state != null && state != MatchResult.NONE) running = false;

			return true;
		}
		return false;
	}

	protected abstract Effect createEffect();

	public boolean pause() {
		if (started && playing) {
			playing = false;
			
			TaskListener owner = getOwner();
			if (owner != null) {
				owner.onPause(this);
			}
			
			onPause();
			return true;
		}
		return false;
	}

	protected void onPause() {
	}

	/** Unpauses this task without changing its value or state. */
	public boolean resume() {
		if (started && !playing) {
			playing = true;
			
			TaskListener owner = getOwner();
			if (owner != null) {
				owner.onResume(this);
			}
			
			onResume();
			return true;
		}
		return false;
	}

	protected void onResume() {
	}

	/**
	 * Example: with delay 0.5 and delta 0.8, delta becomes 0.3 and complete notifies the listener,
	 * then elapsed grows by 0.3. With delta 0.2, delay drops to 0.3 and elapsed moves only if
	 * updateWhileDelayed is set.
	 */
	void update(float delta) {
		if (started) {
			if (this.delay > 0 && delta >= this.delay) {
				delta -= this.delay;
				complete();
			} else if (this.delay > 0) {
				this.delay -= delta;
			}

			if (this.delay <= 0) {
				complete();
			}

			if (shouldUpdate()) {
				elapsed += delta;
				onProgress(elapsed, delta);
			}
		}

		// Runs even when the task is not started, with delta reduced by any delay it consumed.
		onUpdate(delta);
	}

	/**
	 * Notifies only while a delay is pending, passing the index from the last applyDelay.
	 */
	public void complete () {
		if (isDelayed()) {
			delay = 0;
			TaskListener owner = getOwner();
			if (owner != null) {
				owner.onComplete(this, index);
			}
		}
	}

}
