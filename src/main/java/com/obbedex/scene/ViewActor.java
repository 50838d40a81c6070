/*
 * Base LayoutGroup for screens and popups run by BaseScreen, holding the screen weakly along with
 * an optional input listener, a weak previous screen and lifecycle flags. BaseScreen drives it
 * through attach, onPopupShow, onPopupAttach and onPopupDetach, and onDetachFromStage; flags make
 * attach, onPrepareLayout, onFirstDraw and the popup shown and hidden callbacks fire once per
 * change. Layout is lazy: requestLayout or a size change marks it dirty, and relayout then calls
 * onResize once. Back navigation goes through requestBack to the screen's goBackFrom.
 */
package com.obbedex.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.obbedex.core.Effect;
import com.obbedex.scene.input.InputController;

import java.lang.ref.WeakReference;

public abstract class ViewActor<T extends BaseScreen> extends LayoutGroup implements InputController.Listener {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "ViewActor";
	private WeakReference<T> gameRef;
	/**
	 * Created once in the constructor from createListener; BaseScreen gives it focus when this
	 * actor is in front.
	 */
	private InputController hostListener;
	/**
	 * Weak, so a screen reached through back navigation can be collected, and getPrevious then
	 * returns null.
	 */
	private WeakReference<ViewActor> previousScreen;
	private Array<Effect> effects;
	private boolean modal;
	private boolean attached;
	private boolean needsUpdate = true;
	private boolean removed;
	private boolean firstDrawDone;
	private boolean sized;
	private boolean popupShown;
	/**
	 * Starts true so the first relayout always runs onResize.
	 */
	private boolean layoutDirty = true;
	public ViewActor(T screen) {
		this(screen, false);
	}
	public ViewActor(T screen, boolean attachNow) {
		gameRef = new WeakReference<T>(screen);
		this.hostListener = createListener();
		if (attachNow) {
			attach(screen);
		}
	}
	public ViewActor setModal(boolean pModal) {
		this.modal = pModal;
		return this;
	}
	@Override
	protected void onUpdate(float delta) {
		if (effects != null) {
			for (Effect effect : effects) {
				effect.update(delta);
			}
		}
		super.onUpdate(delta);
	}
	@Override
	protected void onResize(float width, float height) {
	}
	@Override
	protected void onDrawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {
		Color backgroundColor = getBackgroundColor();
		if (backgroundColor != null) {
			T screen = gameRef.get();
			if (screen == null) return;
			// The batch is ended around the shape renderer and started again, since the two cannot
			// draw at once; the rectangle covers the given bounds in white unless overridden.
			batch.end();
			ShapeRenderer shapeRenderer = screen.getShapeRenderer();
			shapeRenderer.setAutoShapeType(true);
			shapeRenderer.begin();
			shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setColor(backgroundColor);
			shapeRenderer.rect(x, y, width, height);
			shapeRenderer.end();
			batch.begin();
		}
	}
	void handleSettings(UpdateGate settings) {
		onSettingsChanged(settings);
	}

	@Override
	public Actor hit(float x, float y) {
		return gameRef.get().hit(x, y);
	}
	protected void onPopupShown(ClickablePanel popup) {
	}
	protected void onShow() {

	}
	protected void onAttach(T game) {}
	@Override
	public boolean isReady() {
		return attached;
	}
	public void prepareLayout(float width, float height) {
		// Runs onPrepareLayout only on the first call; later sizes are ignored.
		if (!sized) {
			sized = true;
			onPrepareLayout(width, height);
		}
	}

	protected void onSettingsChanged(UpdateGate settings) {
	}
	void onPopupDetach(ClickablePanel popup) {
		// The flag makes onPopupHide fire only once per shown-to-hidden change, even if detach is
		// called again.
		if (popupShown) {
			this.popupShown = false;
			onPopupHide(popup);
		}
	}
	protected void onPopupHide(ClickablePanel popup) {
	}
	void attach(T screen) {
		// Idempotent: onAttach runs only on the first attach, whether from the constructor or from
		// showScreen.
		if (!attached) {
			attached = true;
			onAttach(screen);
		}
	}
	protected Color getBackgroundColor() {
		return Color.WHITE;
	}

	void setPrevious(ViewActor previous) {
		this.previousScreen = previous != null ? new WeakReference<ViewActor>(previous) : null;
	}
	/**
	 * onResize runs only after requestLayout or a size change.
	 */
	public void relayout(float width, float height) {
		if (layoutDirty) {
			layoutDirty = false;
			onResize(width, height);
			// Sets LayoutGroup's needsLayout so children are laid out again after onResize.
			needsLayout = true;
		}
	}
	protected void onPrepareLayout(float width, float height) {
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!firstDrawDone) {
			firstDrawDone = true;
			onFirstDraw();
		}
	}
	public Action getDismissAction(int button) {
		return null;
	}
	protected void onFirstDraw() {
	}
	public T getScreen() {
		return (T) gameRef.get();
	}
	public ViewActor getPrevious() {
		return previousScreen != null ? previousScreen.get() : null;
	}
	public float getScaledUnit() {
		return getScreen().getUnitScale() * Gdx.graphics.getDensity();
	}
	void onPopupShow() {
		onShow();
		// The removed flag is cleared after onShow, so the actor counts as live once shown again.
		removed = false;
	}
	public boolean isModal() {
		return modal;
	}
	protected InputController createListener() {
		return null;
	}
	public UpdateGate getSettings() {
		return getScreen().getGame().getGate();
	}
	public boolean hasMusic() {
		return false;
	}
	protected void onHide() {

	}
	void onDetachFromStage() {
		// Actions are cleared before onHide, so no pending action runs on an actor that is
		// leaving.
		clearActions();
		onHide();
		this.removed = true;
	}
	void onPopupAttach(ClickablePanel popup) {
		if (!popupShown) {
			this.popupShown = true;
			onPopupShown(popup);
		}
	}
	protected boolean canHandleBack() {
		return false;
	}
	public InputController getListener() {
		return hostListener;
	}
	public boolean requestBack() {
		T game = getScreen();
		needsUpdate = false;
		if (game != null) {
			// Returns false without effect once the screen has been collected.
			return game.goBackFrom(this);
		}
		return false;
	}
	public void requestLayout() {
		layoutDirty = true;
	}
	boolean canBack() {
		return canHandleBack();
	}
	public Action getShowAction() {
		return null;
	}
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// Any size change, including through setBounds, schedules onResize for the next relayout.
		requestLayout();
	}
}
