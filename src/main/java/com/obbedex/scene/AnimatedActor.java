/*
 * Scene drawing also drives this actor's animation. Each draw calls onAct with the raw frame
 * delta. A Flippable actor is then skipped while flip-animating; any other visible actor tints the
 * batch and delegates to onDraw with its bounds.
 */
package com.obbedex.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;
import java.util.Map;

/** Provides a couple of minor animation hooks, as well as support for attributes attached
 * to an actor. */
public abstract class AnimatedActor extends Actor {
	private boolean hidden;
	private Map<String, Object> attributes;

	public Object getAttribute(String key) {
		return attributes != null ? attributes.get(key) : null;
	}

	public void setAttribute(String key, Object value) {
		// The map is created on first write, so actors without attributes carry none.
		if (attributes == null) attributes = new HashMap<String, Object>();
		attributes.put(key, value);
	}

	protected void onAct(float delta) {
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Runs before the hidden and flip checks, so animation advances even while nothing is
		// drawn.
		onAct(Gdx.graphics.getRawDeltaTime());
		
		if (this instanceof Flippable && isFlipAnimating()) {
			return;
		}

		if (!hidden) {
			Color color = getColor();
			if (color != null) {
				// Alpha is multiplied by parentAlpha so a fading parent fades this actor too.
				batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			}

			onDraw(batch, parentAlpha, getX(), getY(), getWidth(), getHeight());
		}
	}

	protected void onDraw(Batch batch, float parentAlpha, float x, float y, float width, float height) {
	}

	public boolean isFlipAnimating() {
		// Any non-null value counts, including Boolean.FALSE.
		return getAttribute("flipAnimating") != null;
	}

}
