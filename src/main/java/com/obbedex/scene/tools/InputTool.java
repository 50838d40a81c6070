package com.obbedex.scene.tools;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.obbedex.core.Gesture;
import com.obbedex.scene.input.InputController;

import java.lang.ref.WeakReference;

/**
 * Base for input controllers that follow one press at a time. The first pointer down is tracked
 * until it is released or cancelled; other pointers are ignored meanwhile. Drags, pans and long
 * presses reach the hooks only while that press is open. The listener is held weakly and the tool
 * is active only while the listener is ready.
 */
public abstract class InputTool implements InputController {
	private final WeakReference<InputController.Listener> listenerRef;
	private final String name;
	private Gesture gesture;
	private boolean pressed;
	private int pressPointer;
	private float lastX;
	private float lastY;

	protected InputTool(InputController.Listener listener, String name) {
		this.listenerRef = new WeakReference<InputController.Listener>(listener);
		this.name = name;
	}

	protected abstract boolean onTouchDown(float x, float y, int pointer, int button);

	protected abstract void onTouchUp(float x, float y, int pointer, int button);

	protected abstract void onTouchDragged(float x, float y, int pointer, int mods);

	protected abstract void onDrag(float x, float y, float dx, float dy);

	protected abstract void onLongPress(float x, float y);

	/**
	 * The open press ended without a release: focus was lost or the tool was released.
	 */
	protected abstract void onTouchCancelled(float x, float y, int pointer);

	/**
	 * @return the listener this tool works for, or {@code null} once it is collected
	 */
	public InputController.Listener getScreen() {
		return listenerRef.get();
	}

	protected Actor findActorAt(float x, float y) {
		InputController.Listener listener = getScreen();
		return listener != null ? listener.hit(x, y) : null;
	}

	/**
	 * Makes the gesture follow the open press, starting at the press point. Any gesture still
	 * running is cancelled first. A null gesture, or one that does not start, leaves none.
	 */
	protected void startGesture(Gesture gesture) {
		cancelGesture();
		if (gesture != null && pressed && gesture.touchDown(lastX, lastY)) {
			this.gesture = gesture;
		}
	}

	private void cancelGesture() {
		Gesture current = gesture;
		gesture = null;
		if (current != null) {
			current.cancel();
		}
	}

	private void cancelPress() {
		if (pressed) {
			pressed = false;
			cancelGesture();
			onTouchCancelled(lastX, lastY, pressPointer);
		}
	}

	@Override
	public boolean isActive() {
		InputController.Listener listener = getScreen();
		return listener != null && listener.isReady();
	}

	@Override
	public void release() {
		cancelPress();
	}

	@Override
	public void setFocused(boolean focused) {
		if (!focused) {
			cancelPress();
		}
	}

	@Override
	public void fling(float velocityX, float velocityY, int button) {
	}

	@Override
	public void longPress(float x, float y) {
		if (pressed) {
			onLongPress(x, y);
		}
	}

	@Override
	public void pan(float x, float y, float deltaX, float deltaY) {
		if (pressed) {
			onDrag(x, y, deltaX, deltaY);
		}
	}

	@Override
	public void tap(float x, float y, int count, int button) {
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		if (pressed) {
			if (pointer != pressPointer) {
				return false;
			}
			// The same pointer pressing again means its release was never seen.
			cancelPress();
		}
		pressed = true;
		pressPointer = pointer;
		lastX = x;
		lastY = y;
		return onTouchDown(x, y, pointer, button);
	}

	@Override
	public void touchDragged(float x, float y) {
		if (pressed) {
			lastX = x;
			lastY = y;
			if (gesture != null) {
				gesture.touchDragged(x, y);
			}
			// Touch input carries no modifier keys.
			onTouchDragged(x, y, pressPointer, 0);
		}
	}

	@Override
	public void touchUp(float x, float y, int pointer, int button) {
		if (pressed && pointer == pressPointer) {
			pressed = false;
			lastX = x;
			lastY = y;
			Gesture current = gesture;
			gesture = null;
			if (current != null) {
				current.touchUp(x, y);
			}
			onTouchUp(x, y, pointer, button);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
