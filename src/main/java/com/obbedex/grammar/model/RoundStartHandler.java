/*
 * Start hook called by GameRound.start; prepare is empty, so nothing happens.
 */
package com.obbedex.grammar.model;

import com.obbedex.core.StartHandler;

public class RoundStartHandler extends StartHandler {
	
	private void prepare() {
	}

	public void onStart(GameRound round) {
		prepare();
	}
}
