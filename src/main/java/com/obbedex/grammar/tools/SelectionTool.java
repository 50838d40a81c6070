/*
 * Turns touches on a PlayScreen into answer selection. On touch down while the screen is playing,
 * it remembers the actor under the finger and highlights it. Touch up clears that highlight and
 * calls selectAnswer only when the finger lifts over the same AnswerCell or SentenceView while it
 * has no running actions.
 */
package com.obbedex.grammar.tools;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.obbedex.core.Gesture;
import com.obbedex.grammar.dialogs.AnswerCell;
import com.obbedex.grammar.dialogs.PlayScreen;
import com.obbedex.grammar.dialogs.SentenceView;
import com.obbedex.scene.tools.InputTool;

public class SelectionTool extends InputTool {
	private static final String TAG = "SelectionTool";

	private Actor selectedActor;
	private float pressX;
	private float pressY;
	private boolean dragging;
	private Vector2 touchPoint = new Vector2();

	public SelectionTool(PlayScreen screen) {
		super(screen, "gameSelectionTool");
	}

	@Override
	protected void onTouchCancelled(float x, float y, int pointer) {
	}

	@Override
	protected void onTouchDragged(float x, float y, int pointer, int mods) {
	}

	@Override
	protected void onDrag(float x, float y, float dx, float dy) {
		// An AnswerCell stays selected only while the pointer is still over it.
		if (selectedActor instanceof AnswerCell) {
			AnswerCell answer = (AnswerCell) selectedActor;

			Actor actor = findActorAt(x, y);
			answer.setSelected(actor == selectedActor);
		}
	}

	@Override
	protected void onLongPress(float x, float y) {
	}

	@Override
	protected boolean onTouchDown(float x, float y, int pointer, int button) {
		PlayScreen screen = (PlayScreen) getScreen();
		if (screen == null) {
			return false;
		}

		// Cleared on every press, so a touch outside play or on empty space leaves nothing for
		// touch up to act on.
		selectedActor = null;
		if (screen.isPlaying()) {
			pressX = x;
			pressY = y;
			dragging = true;

			selectedActor = findActorAt(x, y);
			if (selectedActor instanceof AnswerCell) {
				AnswerCell answer = (AnswerCell) selectedActor;
				answer.setSelected(true);
			} else if (selectedActor instanceof SentenceView) {
				SentenceView option = (SentenceView) selectedActor;
				option.setRevealed(true);
			}
		}

		// This class returns null from createSelectionEffect, so startGesture receives null unless
		// a subclass overrides it.
		Gesture effect = createSelectionEffect(x, y);
		startGesture(effect);

		return false;
	}

	protected Gesture createSelectionEffect(float x, float y) {
		return null;
	}

	@Override
	protected void onTouchUp(float x, float y, int pointer, int button) {
		PlayScreen screen = (PlayScreen) getScreen();
		if (screen == null) {
			return;
		}

		if (selectedActor instanceof AnswerCell) {
			AnswerCell cell = (AnswerCell) selectedActor;
			cell.setSelected(false);
		} else if (selectedActor instanceof SentenceView) {
			SentenceView option = (SentenceView) selectedActor;
			option.setRevealed(false);
		}

		Actor actor = findActorAt(x, y);
		// Running actions, such as a wrong-answer shake, block the selection.
		if (actor != null && actor == selectedActor && !actor.hasActions()) {
			if (actor instanceof AnswerCell || actor instanceof SentenceView) {
				screen.selectAnswer(actor);
			}
		}
	}
}
