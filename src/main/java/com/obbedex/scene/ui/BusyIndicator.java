package com.obbedex.scene.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obbedex.scene.BaseScreen;

/**
 * A short text in the skin's default label style that pulses while it is shown.
 */
public class BusyIndicator extends Label {
	private float time;

	public BusyIndicator(BaseScreen screen) {
		super("Loading...", screen.getSkin());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		time += delta;
		getColor().a = 0.6f + 0.4f * MathUtils.sin(time * MathUtils.PI2);
	}
}
