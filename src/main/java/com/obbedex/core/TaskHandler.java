package com.obbedex.core;

/** Binds, resets and dispatches events for specialized {@link Task} classes. */
public abstract class TaskHandler<T extends Task> {
	private String label;

	/**
	 * reset runs first, so the label is cleared before onRoundStart may set a new one.
	 */
	public void process(T task) {
		reset(task);
		onRoundStart(task);
	}

	/**
	 * The handler's onEvent runs before the task's own hook and listener.
	 */
	public void dispatch(T task, Effect effect, Object payload, int listenerIndex) {
		onEvent(task, effect, payload, listenerIndex);
		task.dispatchEvent(effect, payload, listenerIndex);
	}

	protected abstract void onEvent(T boundTask, Effect effect, Object payload, int listenerIndex);

	protected void reset(T task) {
		label = null;
	}

	protected abstract void onRoundStart(T task);

	protected void setLabel(String label) {
		this.label = label;
	}

	public MatchResult stateOf(T task) {
		return evaluate(task);
	}

	protected abstract MatchResult evaluate(T task);

}
