/*
 * Turns one press-drag-release sequence into subclass hooks, with the pressed flag gating every
 * step. touchDown starts a press only when the gesture is enabled and shouldStart agrees.
 * touchDragged records the point and calls onDrag while pressed, and touchUp or cancel ends the
 * press. A release runs onTap or onCancel as shouldFire decides, then onEnd, then onReset. enabled
 * starts false, so touchDown fails until enable is called.
 */
package com.obbedex.core;

public abstract class Gesture {
	protected static final String TAG = "Gesture";
	
	private float startX, startY, currentX, currentY;
	private boolean fired, enabled;
	private boolean pressed;

	/** @return May be null. */
	public Gesture findTarget (float x, float y) {
		return null;
	}
	
	public boolean isTouchable() {
		return true;
	}

	public boolean touchDown (float x, float y) {
		// Ends any press still open first, so it gets onCancel, onEnd(false) and onReset before a
		// new one can start.
		cancel();

		if (!enabled) return false;
		if (!shouldStart(x, y)) return false;

		startX = x;
		currentX = x;
		startY = y;
		currentY = y;
		pressed = true;
		fired = false;

		onStart(x, y);
		return true;
	}

	protected boolean shouldStart(float x, float y) {
		return true;
	}

	protected void onStart(float x, float y) {
	}

	public boolean touchDragged (float x, float y) {
		if (pressed) {
			currentX = x;
			currentY = y;
			
			if (shouldDrag(x, y)) {
				onDrag(x, y);
				return true;
			}
		}
		return false;
	}
	
	protected boolean shouldDrag(float x, float y) {
		return true;
	}

	protected void onDrag(float x, float y) {
	}

	/**
	 * pressed is cleared before the hooks run, so a cancel called from inside them does nothing;
	 * onEnd runs even if onTap throws, and onReset runs in every case.
	 */
	public void touchUp (float x, float y) {
		try {
			if (pressed) {
				pressed = false;

				currentX = x;
				currentY = y;

				boolean shouldFire = shouldFire(x, y);
				try {
					if (shouldFire) {
						onTap(x, y);
						fired = true;
					} else
						onCancel(x, y);
				} finally {
					onEnd(shouldFire);
				}
			}
		} finally {
			onReset();
		}
	}

	protected boolean shouldFire(float x, float y) {
		return true;
	}

	protected void onReset() {
	}

	protected void onCancel(float x, float y) {
	}

	protected void onTap(float x, float y) {
	}

	protected void onEnd(boolean fired) {
	}

	public void cancel () {
		try {
			if (pressed) {
				try {
					pressed = false;
					onCancel(currentX, currentY);
				} finally {
					onEnd(false);
				}
			}
		} finally {
			onReset();
		}
	}

	public float getValue() {
		return 0;
	}

	public boolean isPressed() {
		return pressed;
	}

	public void enable() {
		if (!enabled) {
			onEnable();
			enabled = true;
		}
	}

	protected void onEnable() {
	}

	/**
	 * enabled is cleared before cancel, so a touchDown made from a cancel hook is refused.
	 */
	public void disable() {
		if (enabled) {
			enabled = false;
			cancel();
			onDisable();
		}
	}
	
	protected void onDisable() {
	}

}
