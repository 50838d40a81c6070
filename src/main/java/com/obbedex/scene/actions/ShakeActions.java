package com.obbedex.scene.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

public class ShakeActions {

	private ShakeActions() {
	}

	/**
	 * Jiggles the actor sideways by up to amount, dying away over duration, and puts it back where
	 * it started, also when the action is cleared before it ends.
	 */
	public static Action shake(float amount, float duration) {
		ShakeAction action = Actions.action(ShakeAction.class);
		action.amount = amount;
		action.setDuration(duration);
		return action;
	}

	/**
	 * Shows the actor with its bottom centre at from, moves it there to (x, y) over duration, then
	 * hides it. from is read at once, so a reused vector may be passed.
	 */
	public static Action moveTo(Vector2 from, float x, float y, float duration) {
		return Actions.sequence(Actions.moveToAligned(from.x, from.y, Align.bottom), Actions.show(),
				Actions.moveToAligned(x, y, Align.bottom, duration), Actions.hide());
	}

	public static class ShakeAction extends TemporalAction {
		private float amount;
		private float startX;
		private boolean moved;

		@Override
		protected void begin() {
			startX = actor.getX();
			moved = true;
		}

		@Override
		protected void update(float percent) {
			// Two swings that shrink to nothing at the end.
			actor.setX(startX + amount * (1 - percent) * MathUtils.sin(percent * MathUtils.PI2 * 2));
		}

		@Override
		public void setActor(Actor actor) {
			if (actor == null && moved) {
				this.actor.setX(startX);
				moved = false;
			}
			super.setActor(actor);
		}

		@Override
		public void reset() {
			super.reset();
			amount = 0;
			moved = false;
		}
	}
}
