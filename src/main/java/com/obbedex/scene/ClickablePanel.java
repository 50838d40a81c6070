/*
 * Runs a full-screen popup panel that places one content LayoutGroup inside itself from mapped
 * content size, fill flags, scale limits, gaps, opposed paddings and a content scale. Each setter
 * stores the new value and, if it changed, calls requestLayout, so onResize recomputes placement
 * on the next relayout. BaseScreen.showPopup shows it; dismiss and modal clicks on the panel's own
 * area route back through handlePopupTap and requestBack. It fills its own background colour in
 * place of ViewActor's fill, and builds pooled EffectActions for animations.
 */
package com.obbedex.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.obbedex.scene.actions.EffectAction;

public abstract class ClickablePanel<T extends BaseScreen> extends ViewActor<T>{
	public static final Color DARK_COLOR = new Color(204);
	public static final Color LIGHT_COLOR = new Color(221);
	private LayoutGroup content;
	/**
	 * The screen that removePopup switches to after dismissal; null keeps the screen that was
	 * under the popup.
	 */
	private ViewActor returnScreen;
	/**
	 * Mode 4 pins the content to the bottom in onResize.
	 */
	private int mode = 0;
	private float gap = 0;
	private float fixedGap = 0;
	private Color backgroundColor;
	private boolean fillWidth = false;
	private boolean fillHeight = false;
	private Float minScale = null;
	private Float maxScale = null;
	/**
	 * Content draw scale; onResize shifts the content so scaling keeps it centred.
	 */
	private float scale = 1;
	private float alpha = 1;
	private float padLeft = 0;
	private float padRight = 0;
	private float padBottom = 0;
	private float padTop = 0;
	private Vector2 tmpVector = new Vector2();

	public ClickablePanel(T screen, Options options) {
		this(screen, options, true, null);
	}

	public ClickablePanel(T screen, Options options, boolean hasBackground) {
		this(screen, options, hasBackground, null);
	}

	public ClickablePanel(T screen, Options options, boolean hasBackground, Color backgroundColor) {
		super(screen);
		this.content = createContent(screen, options);
		if (content != null) {
			addActor(content);
		}
		// With a background but no colour given, DARK_COLOR is used; without a background any
		// given colour is dropped and nothing is filled.
		if (hasBackground) {
			if (backgroundColor == null) {
				backgroundColor = DARK_COLOR;
			}
		} else {
			backgroundColor = null;
		}
		this.backgroundColor = backgroundColor;
	}
	protected abstract LayoutGroup createContent(T screen, Options options);
	protected boolean acceptsTouch(int button) {
		return true;
	}

	public ClickablePanel setMode(int i) {
		if (i != mode) {
			this.mode = i;
			requestLayout();
		}
		return this;
	}
	public ClickablePanel setReturnScreen(ViewActor returnScreen) {
		this.returnScreen = returnScreen;
		return this;
	}
	public ClickablePanel setMinScale(Float minScale) {
		// NaN or infinite values clear the limit; other values are clamped to 0..1, so 1.5 becomes
		// 1.
		if (minScale != null && (minScale.isNaN() || minScale.isInfinite())) minScale = null;
		else if (minScale != null) minScale = Math.max(0, Math.min(1, minScale));
		if (minScale != this.minScale) {
			this.minScale = minScale;
			requestLayout();
		}
		return this;
	}

	public ViewActor getReturnScreen() {
		return returnScreen;
	}

	@Override
	protected void onResize(float width, float height) {
		LayoutGroup content = this.content;
		if (content == null) return;
		// The content maps the panel size to its own preferred size, written into the reused
		// tmpVector.
		Vector2 contentSize = content.mapToLayout(width, height, tmpVector.setZero());
		float w = contentSize.x;
		float h = contentSize.y;
		if (fillHeight) {
			h = height;
		}
		if (fillWidth) {
			w = width;
		}
		// The max cap is applied before the min floor, so the floor wins if they conflict. Width
		// 1000, content 900 and maxScale 0.8 give 800; minScale 0.5 then leaves it at 800.
		if (maxScale != null) {
			w = Math.min(w, maxScale * width);
		}
		if (minScale != null) {
			w = Math.max(w, minScale * width);
		}

		// Centre offsets are cut to whole units; width 1000 and w 800 give 100.
		float centerX = (int)((width - w) / 2f);
		float centerY = (int)((height - h) / 2f);
		int mode = getMode();
		if (mode == 4) {
			centerY = 0;
		}

		// With both gaps, the usable height shrinks by their sum and the content is centred in
		// what remains.
		if (this.gap > 0 && fixedGap > 0) {
			height = height - (this.gap + fixedGap);
			float bottomSpace = height - h;
			centerY = (int)((bottomSpace) / 2f);
		} else if (fixedGap > 0) {
			// A fixed gap alone keeps the bottom offset at least fixedGap, but never so high that
			// the content passes the top edge.
			centerY = (int) Math.min(height - h, Math.max(fixedGap, centerY));
		} else if (this.gap > 0) {
			// A gap alone keeps the content at least gap below the top edge and never below zero.
			centerY = (int) Math.max(0, Math.min(height - h - this.gap, centerY));
		}
		float padT = padTop;
		float padB = padBottom;
		float padL = padLeft;
		float padR = padRight;
		// Opposing paddings cancel, leaving only the difference on the larger side: top 0.3 and
		// bottom 0.1 leave top 0.2; equal values cancel to none.
		if (padT != 0 && padB != 0) {
			if (padT > padB) {
				padT -= padB;
				padB = 0;
			} else if (padB > padT) {
				padB -= padT;
				padT = 0;
			} else {
				padT = 0;
				padB = 0;
			}
		}
		if (padL != 0 && padR != 0) {
			if (padL > padR) {
				padL -= padR;
				padR = 0;
			} else if (padR > padL) {
				padR -= padL;
				padL = 0;
			} else {
				padL = 0;
				padR = 0;
			}
		}
		if (padT != 0) {
			float available = centerY + h;
			centerY -= available * padT;
		} else if (padB != 0) {
			float available = height - centerY;
			centerY += available * padT;
		}
		// A padding is a fraction of the space on that side: centerX 100, w 800 and padLeft 0.1
		// give 100 - 900 * 0.1 = 10.
		if (padL != 0) {
			float available = centerX + w;
			centerX -= available * padL;
		} else if (padR != 0) {
			float available = width - centerX;
			centerX += available * padR;
		}
		content.setScale(scale);
		// Bounds keep the unscaled size, and the offset puts the scaled content in the middle: w
		// 800 at scale 0.5 moves it right by 200.
		content.setBounds(centerX + (w - w * scale) / 2f, centerY + (h - h * scale) / 2f, w, h);
		// Marks the content's own layout dirty so its children are re-placed inside the new
		// bounds.
		content.invalidateLayout();
	}

	@Override
	protected void onDrawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {
		if (backgroundColor != null) {
			// The fill covers the panel's whole area through the screen's shape renderer.
			DrawUtils.fillActor(batch, getScreen().getShapeRenderer(), backgroundColor, this);
		}
	}

	public int getMode() {
		return mode;
	}
	@Override
	protected void onUpdated(float dt) {
		super.onUpdated(dt);
		LayoutGroup contentActor = this.content;
		if (contentActor != null) {
			Color contentColor = contentActor.getColor();
			// The content's alpha is reset on every update, so alpha changes made on the content
			// directly are overwritten.
			contentColor.a = alpha;
			contentActor.setColor(contentColor);
		}
	}
	public boolean dismiss(int button) {
		// Only acts when this panel is the shown popup and acceptsTouch allows the button;
		// otherwise returns false without effect.
		if (getScreen().isPopupShown(this) && acceptsTouch(button)) {
			return getScreen().handlePopupTap(this, button);
		}
		return false;
	}
	@Override
	protected Color getBackgroundColor() {
		// Null turns off ViewActor's white fill, since this class draws its own backgroundColor in
		// onDrawBackground.
		return null;
	}

	public ClickablePanel setGap(float gap) {
		if (gap != this.gap) {
			this.gap = gap;
			requestLayout();
		}
		return this;
	}
	public float getContentScale() {
		return scale;
	}
	public ClickablePanel setContentScale(float scale) {
		if (scale != this.scale) {
			this.scale = scale;
			requestLayout();
		}
		return this;
	}

	private ClickListener clickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			// Only clicks whose hit target is a panel itself, not a child of its content, close a
			// modal panel, so taps outside the content go back.
			if (isModal() && event.getTarget() instanceof ClickablePanel) {
				((ClickablePanel)event.getTarget()).requestBack();
			}
		}
	};
	/**
	 * The listener is added here and removed in onHide so it is never registered twice. Any parent
	 * set before showing is cleared, so removePopup only switches screens if setReturnScreen is
	 * called after show.
	 */
	@Override
	protected void onShow() {
		super.onShow();
		addListener(clickListener);
		setReturnScreen(null);
		// Content that implements Attachable is handed this panel each time the panel is shown.
		if (content instanceof Attachable) ((Attachable) content).attach(this);
	}

	void notifyDismissed(int button) {
		onDismissed(button);
	}

	public ClickablePanel setPadLeft(float padLeft) {
		if (padLeft != this.padLeft) {
			this.padLeft = padLeft;
			requestLayout();
		}
		return this;
	}
	@Override
	protected void onHide() {
		removeListener(clickListener);
		super.onHide();
	}
	protected void onDismissed(int button) {
	}
	public ClickablePanel setPadRight(float padRight) {
		if (padRight != this.padRight) {
			this.padRight = padRight;
			requestLayout();
		}
		return this;
	}
	public interface Attachable {
		void attach(ClickablePanel panel);
	}

	void notifyAfterDismissed(int button) {
		onAfterDismissed(button);
	}
	public float getPadTop() {
		return padTop;
	}
	public ClickablePanel setPadTop(float padTop) {
		if (padTop != this.padTop) {
			this.padTop = padTop;
			requestLayout();
		}
		return this;
	}
	protected void onAfterDismissed(int button) {
	}
	public static class Options {

	}
	public static final Action createAction(Target target, float value, float duration) {
		return createAction(target, value, null, duration);
	}
	public static final Action createAction(Target target, float value, float optionalValue, float duration) {
		return createAction(target, value, new Float(optionalValue), duration);
	}
	/**
	 * Actions.action takes the EffectAction from libGDX's pool; the public overload with no
	 * optional value passes null here, and the other boxes its value.
	 */
	private static final Action createAction(Target target, float value, Float optionalValue, float duration) {
		EffectAction action = Actions.action(EffectAction.class);
		action.setTarget(target);
		action.setValue(value);
		action.setOptionalValue(optionalValue);
		action.setDuration(duration);
		return action;
	}
}
