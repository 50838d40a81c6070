/*
 * Receives raw input and gesture events for a screen and forwards taps, gesture touch-downs,
 * drags, touch-ups, pans, long presses and flings to one active controller, converting positions
 * to stage coordinates first. The focused controller takes precedence over the default one, and
 * the chosen controller gets nothing while it reports inactive. Events are ignored once the stage
 * has been collected. The back key goes to the screen instead. Apart from that key, each handler
 * returns false, so events are never marked handled and other processors can still see them.
 */
package com.obbedex.scene;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.obbedex.scene.input.InputController;

import java.lang.ref.WeakReference;

public class InputDispatcher implements InputProcessor, GestureDetector.GestureListener {
	static final String TAG = "InputDispatcher";
	private InputController focusedListener;
	/**
	 * A single vector is reused for every coordinate conversion, so each converted point is only
	 * read within the same call.
	 */
	private Vector2 scratch = new Vector2();

	/**
	 * Weak references keep the dispatcher from holding the stage or screen alive; each handler
	 * checks the stage first and returns early once it is gone.
	 */
	private WeakReference<Stage> stageRef;
	private WeakReference<BaseScreen> screenRef;
	private InputController defaultListener;

	protected InputDispatcher(BaseScreen screen, Stage stage) {
		screenRef = new WeakReference<BaseScreen>(screen);
		stageRef = new WeakReference<Stage>(stage);

	}

	/**
	 * Gets the focused listener, or the default one, if it is active.
	 * 
	 * @return the active listener or {@code null}
	 */
	protected InputController getActiveListener() {
		// A focused but inactive controller blocks the default one too, so the event goes nowhere
		// rather than falling back.
		InputController listener = (focusedListener != null ? focusedListener : defaultListener);
		if (listener != null && listener.isActive()) {
			return listener;
		}
		return null;
	}

	/**
	 * Registers a listener as the default recipient for stage inputs
	 * 
	 * @param topListener
	 *            the default listener
	 */
	public void setDefaultListener(InputController topListener) {
		this.defaultListener = topListener;
	}

	public void clearListeners() {

		// Both controllers are released and dropped, and setFocused(false) is not called on the
		// focused one here.
		if (focusedListener != null) {
			focusedListener.release();
			focusedListener = null;
		}

		if (defaultListener != null) {
			defaultListener.release();
			defaultListener = null;
		}
	}

	/**
	 * Registers a listener as an override for stage inputs
	 * 
	 * @param listener
	 *            the listener to overwrite other values
	 */
	public void setFocusedListener(InputController listener) {
		// Setting the same controller again does nothing, so it gets no focus-lost then
		// focus-gained pair.
		if (listener == focusedListener) {
			return;
		}

		// The old controller loses focus before the new one gains it; passing null only clears
		// focus, and the default controller then receives events again.
		if (focusedListener != null) {
			focusedListener.setFocused(false);
		}

		focusedListener = listener;

		if (focusedListener != null) {
			focusedListener.setFocused(true);
		}
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		InputController listener = getActiveListener();
		if (listener != null) {

			// Fling velocities are passed on unconverted, since they are not positions.
			listener.fling(velocityX, velocityY, button);

		}

		return false;
	}

	@Override
	public boolean keyDown(int keyCode) {
		Stage stage = stageRef.get();
		BaseScreen screen = screenRef.get();
		if (stage == null || screen == null) {
			return false;
		}

		// The back key is the only input whose handler result can be true, taken from the screen's
		// handleBack.
		if (keyCode == Input.Keys.BACK) {
			return screen.handleBack();
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		InputController listener = getActiveListener();
		if (listener != null) {

			Vector2 point = stage.screenToStageCoordinates(scratch.set(x, y));
			listener.longPress(point.x, point.y);

		}

		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		return false;
	}

	@Override
	public boolean pan(float point1X, float point1Y, float deltaX, float deltaY) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		InputController listener = getActiveListener();
		if (listener != null) {

			Vector2 point = stage.screenToStageCoordinates(scratch.set(point1X, point1Y));
			listener.pan(point.x, point.y, deltaX, deltaY);

		}

		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		return false;
	}

	@Override
	public void pinchStop() {
		Stage stage = stageRef.get();

		if (stage == null) {
			return;
		}

	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		InputController listener = getActiveListener();
		if (listener != null) {

			Vector2 point = stage.screenToStageCoordinates(scratch.set(x, y));
			listener.tap(point.x, point.y, count, button);

		}

		return false;
	}

	/**
	 * The gesture-side touchDown with float coordinates reaches the controller, while the integer
	 * InputProcessor touchDown below does not.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		InputController listener = getActiveListener();
		if (listener != null) {

			Vector2 point = stage.screenToStageCoordinates(scratch.set(x, y));
			listener.touchDown(point.x, point.y, pointer, button);

		}

		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		InputController listener = getActiveListener();
		if (listener != null) {

			// touchDragged and touchUp come from the InputProcessor side with integer screen
			// coordinates and are converted the same way.
			Vector2 vector = stage.screenToStageCoordinates(scratch.set(screenX, screenY));
			listener.touchDragged(vector.x, vector.y);
		}

		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		Stage stage = stageRef.get();
		if (stage == null) {
			return false;
		}

		InputController listener = getActiveListener();
		if (listener != null) {

			Vector2 vector = stage.screenToStageCoordinates(scratch.set(screenX, screenY));
			listener.touchUp(vector.x, vector.y, pointer, button);
		}

		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		Stage stage = stageRef.get();

		if (stage == null) {
			return false;
		}

		return false;
	}

}
