package com.obbedex.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.obbedex.scene.ClickablePanel;
import com.obbedex.scene.Target;

/**
 * Animates one property of a ClickablePanel from value to optionalValue, or to the panel's value
 * at the start when optionalValue is null. Popups are shown again after a dismiss has left them
 * shrunk or moved away, so the panel gets its own value back once the action is taken off it.
 */
public class EffectAction extends TemporalAction {
	private Target target;
	private float value;
	private Float optionalValue;
	private ClickablePanel panel;
	private float startValue;
	private float endValue;

	public void setTarget(Target target) {
		this.target = target;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public void setOptionalValue(Float optionalValue) {
		this.optionalValue = optionalValue;
	}

	@Override
	protected void begin() {
		panel = actor instanceof ClickablePanel && target != null ? (ClickablePanel) actor : null;
		if (panel != null) {
			startValue = getPanelValue();
			endValue = optionalValue != null ? optionalValue : startValue;
		}
	}

	@Override
	protected void update(float percent) {
		if (panel != null) {
			setPanelValue(value + (endValue - value) * percent);
		}
	}

	@Override
	public void setActor(Actor actor) {
		if (actor == null && panel != null) {
			setPanelValue(startValue);
			panel = null;
		}
		super.setActor(actor);
	}

	private float getPanelValue() {
		return target == Target.SCALE ? panel.getContentScale() : panel.getPadTop();
	}

	private void setPanelValue(float v) {
		if (target == Target.SCALE) {
			panel.setContentScale(v);
		} else {
			panel.setPadTop(v);
		}
	}

	@Override
	public void reset() {
		super.reset();
		target = null;
		value = 0;
		optionalValue = null;
		panel = null;
	}
}
