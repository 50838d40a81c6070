package com.obbedex.scene.input;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Receives the gestures an InputDispatcher forwards. Positions are in stage coordinates; deltas
 * and velocities stay in screen units.
 */
public interface InputController {

	/**
	 * The owner of a controller: a screen or view that finds actors under a point.
	 */
	interface Listener {
		/**
		 * @return true once the owner can take input
		 */
		boolean isReady();

		/**
		 * @return the touchable actor at the stage point, or {@code null}
		 */
		Actor hit(float x, float y);
	}

	/**
	 * @return false to have the dispatcher skip this controller
	 */
	boolean isActive();

	/**
	 * Called when the dispatcher drops this controller.
	 */
	void release();

	void setFocused(boolean focused);

	void fling(float velocityX, float velocityY, int button);

	void longPress(float x, float y);

	void pan(float x, float y, float deltaX, float deltaY);

	void tap(float x, float y, int count, int button);

	/**
	 * @return true if the press was handled
	 */
	boolean touchDown(float x, float y, int pointer, int button);

	void touchDragged(float x, float y);

	void touchUp(float x, float y, int pointer, int button);
}
