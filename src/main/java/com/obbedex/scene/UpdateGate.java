package com.obbedex.scene;

import java.lang.ref.WeakReference;

/**
 * Batches screen refreshes. While depth is above zero, flag changes do not refresh the screen.
 */
public class UpdateGate {
	private boolean showing = false, locked = false;
	private int depth;

	/**
	 * Weak, so the gate does not keep the game alive. Refreshes stop once it is collected.
	 */
	private WeakReference<BaseGame> gameRef;

	public UpdateGate(BaseGame baseGame) {
		this.gameRef = new WeakReference<BaseGame>(baseGame);

		resetFlags();
	}

	public UpdateGate setShowing(boolean set) {
		// An unchanged value triggers no refresh.
		if (set == showing) {
			return this;
		}

		showing = set;
		flushUpdate();

		return this;
	}

	public boolean isShowing() {
		return showing;
	}

	public UpdateGate setLocked(boolean locked) {
		if (locked == this.locked) {
			return this;
		}

		this.locked = locked;
		flushUpdate();

		return this;
	}

	public boolean isLocked() {
		return locked;
	}

	public void beginUpdate() {
		depth++;
	}

	public void endUpdate(boolean flush) {
		depth--;
		// With flush false, changes made inside the batch refresh nothing until the next flag
		// change.
		if (depth == 0 & flush) {
			flushUpdate();
		}
	}

	protected void flushUpdate() {
		if (depth == 0) {
			BaseGame baseGame = gameRef.get();
			if (baseGame != null) {
				baseGame.refreshScreen();
			}
		}

	}

	protected void resetFlags() {
		showing = false;
		locked = false;
	}
}
