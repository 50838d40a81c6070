package com.obbedex.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class LayoutGroup extends Group {
	/**
	 * Set by invalidateLayout and cleared after the next draw has drawn the children.
	 */
	boolean needsLayout;
	private boolean clipping;

	/**
	 * A null out allocates a new vector. Pass a reused one to avoid that.
	 */
	public Vector2 mapToLayout(float x, float y, Vector2 out) {
		if (out == null) {
			out = new Vector2();
		}

		fillLayoutPoint(x, y, out);
		return out;
	}

	/**
	 * Invoked at the start of every draw with the frame delta time.
	 * 
	 * @param dt
	 */
	protected void onUpdate(float dt) {
		onUpdated(dt);
	}

	protected void onResize(float width, float height) {

	}

	protected void onDrawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {

	}

	/**
	 * Hook called by {@link #onUpdate(float)} with the frame delta time.
	 */
	protected void onUpdated(float dt) {
	}

	/**
	 * Maps the provided coordinates to the layout.
	 * 
	 * @param x
	 * @param y
	 * @param out
	 *            receives the mapped coordinates
	 */
	protected void fillLayoutPoint(float x, float y, Vector2 out) {
		out.set(x, y);
	};

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Updates run only while the group is drawn, so a group that is not drawn gets no updates.
		onUpdate(Gdx.graphics.getDeltaTime());

		Color color = getColor();
		// The tint combines the group colour with the parent alpha. It is left on the batch after
		// the background.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		onDrawBackground(batch, parentAlpha, getX(), getY(), getWidth(), getHeight());

		if (clipping && clipBegin()) {
			try {
				super.draw(batch, parentAlpha);
			} finally {
				// In finally, so a child draw that throws still ends the clip.
				clipEnd();
			}
		} else {
			super.draw(batch, parentAlpha);
		}

		if (needsLayout) {
			needsLayout = false;
			// Runs once, after the children have been drawn at the new size.
			onLayoutFinished();
		}
	}

	/**
	 * Invoked after the first draw following {@link #invalidateLayout()}. This method doesn't need invoke super if implemented
	 */
	protected void onLayoutFinished() {
	}

	/**
	 * Starts at the parent, so this group itself is never returned. Returns null when no ancestor
	 * is a ViewActor.
	 */
	public ViewActor findParentScreen() {
		Group parent = getParent();
		do {
			if (parent != null) {
				if (parent instanceof ViewActor) {
					return (ViewActor) parent;
				}
			} else {
				return null;
			}
			parent = parent.getParent();
		} while (true);
	}

	public void invalidateLayout() {
		// onResize runs at once. Only onLayoutFinished waits for the next draw.
		onResize(getWidth(), getHeight());
		needsLayout = true;
	}

	public void clearAllActions() {
		clearActions();
		// Only direct children are cleared, not deeper descendants.
		for (Actor child : getChildren()) {
			child.clearActions();

		}
	}

}
