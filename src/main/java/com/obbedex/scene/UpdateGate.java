/*
 * Holds music and sound mute flags and asks the game to refresh its current screen whenever a flag
 * actually changes. Refreshes are held back between beginUpdate and endUpdate, where depth is
 * above zero; the outermost endUpdate with flush true then refreshes once.
 */
package com.obbedex.scene;

import java.lang.ref.WeakReference;

public class UpdateGate {
	private boolean musicMuted = false, soundMuted = false;
	private int depth;

	private WeakReference<BaseGame> gameRef;

	public UpdateGate(BaseGame baseGame) {
		this.gameRef = new WeakReference<BaseGame>(baseGame);

		resetFlags();
	}

	public UpdateGate setMusicMuted(boolean set) {
		if (set == musicMuted) {
			return this;
		}

		musicMuted = set;
		flushUpdate();

		return this;
	}

	public boolean isMusicMuted() {
		return musicMuted;
	}

	public UpdateGate setSoundMuted(boolean soundMuted) {
		if (soundMuted == this.soundMuted) {
			return this;
		}

		this.soundMuted = soundMuted;
		flushUpdate();

		return this;
	}

	public boolean isSoundMuted() {
		return soundMuted;
	}

	public void beginUpdate() {
		depth++;
	}

	public void endUpdate(boolean flush) {
		depth--;
		// With flush false, closing the outermost level does not refresh, even if flags changed
		// inside it.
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
		musicMuted = false;
		soundMuted = false;
	}
}
