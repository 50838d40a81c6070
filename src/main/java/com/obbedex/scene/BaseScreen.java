/*
 * Runs a libGDX screen built on a scene2d stage with three stacked layers: one for screens, one
 * for popups and a top layer that holds a busy indicator. It shows one ViewActor screen at a time
 * and at most one ClickablePanel popup over it, moving input focus through the InputDispatcher to
 * whichever is in front. The constructor builds the camera, viewport, stage and input chain, then
 * calls initScreen, initLayers and applySettings, then shows createInitialScreen, in that order.
 * Each render lays out the screen and popup, acts the stage, updates the task, then draws the game
 * and the stage. Music is re-decided through isMusicWanted after screen changes, settings changes,
 * resume and interstitial events.
 */
package com.obbedex.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.obbedex.core.TaskHolder;
import com.obbedex.scene.input.InputController;
import com.obbedex.scene.ui.BusyIndicator;

import java.lang.ref.WeakReference;

public abstract class BaseScreen<T extends TaskHolder> implements Screen, InputController.Listener {
	/**
	 * Compared with TimeUtils.millis() in render: once hideDelay milliseconds have passed since
	 * this time, the busy indicator is hidden.
	 */
	private long lastShowTime;
	/**
	 * Held weakly, so every entry point that needs the game checks getGame() for null and skips
	 * its work once the game is gone.
	 */
	private final WeakReference<BaseGame> gameRef;
	private boolean ready;
	private Stage stage;
	private OrthographicCamera camera;
	private float worldHeight;
	private float worldWidth;
	private ViewActor currentScreen;
	private ViewActor pendingScreen;
	/**
	 * World units per screen pixel vertically, set by resizeWorld as worldHeight / screen height.
	 */
	private float unitScale = 1f;
	private T task;
	private Group backLayer;
	private ClickablePanel popup;
	private Group popupLayer;
	private Group topLayer;
	private BusyIndicator busyIndicator;
	/**
	 * When zero or above, render uses it as the busy indicator's y; when negative, the indicator
	 * is centred vertically.
	 */
	private float statusBarY;
	/**
	 * Routes gesture and raw input to the focused listener; setInputListener swaps that focus
	 * whenever the screen or popup in front changes.
	 */
	private InputDispatcher inputHandler;
	private boolean yDown;
	private float designWidth;
	private float designHeight;
	// how long the busy indicator stays visible, in milliseconds
	private long hideDelay = 1000;
	/**
	 * Called every frame before stage.draw(), so anything drawn here appears under all stage
	 * actors.
	 */
	protected abstract void renderGame(BaseGame game, SpriteBatch batch, float delta);
	public abstract void stopMusic();
	public abstract void playMusic();
	/**
	 * Hides the indicator at once, without waiting for hideDelay; called before any screen or
	 * popup change.
	 */
	public void hideBusy() {
		if (busyIndicator != null) {
			busyIndicator.setVisible(false);
		}
	}
	/**
	 * Returning false freezes stage.act in render while layout, the task update and drawing still
	 * run.
	 */
	protected boolean isUpdatingEnabled() {
		return true;
	}
	protected void onResume(BaseGame game) {}
	protected void onBannerLoaded(BaseGame game) {}
	protected void onShow(BaseGame game) {}
	protected void onInterstitialOpened(BaseGame game) {
	}
	protected void onInterstitialClosed(BaseGame game) {
	}
	protected boolean exitsOnBack() {
		return false;
	}
	protected boolean blocksBack() {
		return false;
	}
	protected BaseScreen(BaseGame game, T task, boolean yDown, float designWidth, float designHeight) {
		this.gameRef = new WeakReference<BaseGame>(game);
		this.task = task;
		this.yDown = yDown;
		this.designWidth = designWidth;
		this.designHeight = designHeight;
		// The back key is delivered as input instead of closing the app, so handleBack decides
		// what it does.
		Gdx.input.setCatchBackKey(true);
		this.camera = new OrthographicCamera();
		camera.setToOrtho(yDown, worldWidth, worldHeight);
		// Sets worldWidth and worldHeight from the real screen size before the viewport is built
		// with them.
		resizeWorld(Gdx.app.getGraphics().getWidth(), Gdx.app.getGraphics().getHeight());
		FillViewport viewport = new FillViewport(worldWidth, worldHeight, camera);
		this.stage = new Stage(viewport);
		if (stage != null) {
			// The outer multiplexer gives each event to the stage first; only events the stage
			// does not handle reach the gesture detector and then the dispatcher.
			InputMultiplexer baseInput = new InputMultiplexer();
			final InputDispatcher dispatcher = new InputDispatcher(this, this.stage);
			inputHandler = dispatcher;
			InputMultiplexer multi = new InputMultiplexer();
			multi.addProcessor(new GestureDetector(dispatcher));
			multi.addProcessor(dispatcher);
			baseInput.addProcessor(stage);
			baseInput.addProcessor(multi);
			Gdx.input.setInputProcessor(baseInput);

			this.backLayer = new Group();
			this.popupLayer = new Group();
			this.topLayer = new Group();
			// childrenOnly lets touches hit the indicator and other children while the group's own
			// full-screen area never takes a touch.
			this.topLayer.setTouchable(Touchable.childrenOnly);
			// Add order sets draw order: backLayer first, popupLayer over it, topLayer last and on
			// top.
			stage.addActor(backLayer);
			stage.addActor(popupLayer);
			stage.addActor(topLayer);
			if (getSkin() != null) {
				busyIndicator = new BusyIndicator(this);
				busyIndicator.setTouchable(Touchable.disabled);
				busyIndicator.setVisible(false);
				topLayer.addActor(busyIndicator);
			}
		}
		// Subclass setup runs only after the stage and layers exist, and initLayers only gets the
		// back layer once initScreen is done.
		initScreen(game, task);
		if (stage != null) {
			initLayers(backLayer);
		}
		ready = true;
		// Runs before the initial screen is shown, so only onSettingsChanged receives these
		// settings.
		applySettings(game.getGate());
		ViewActor initialScreen = createInitialScreen();
		pendingScreen = initialScreen;
		if (pendingScreen != null) {
			showScreen(pendingScreen);
		}
		if (inputHandler != null) {
			// The default listener is set last, once the initial screen has taken focus in
			// showScreen.
			inputHandler.setDefaultListener(createInputHandler());
		}
	}

	protected BaseScreen(BaseGame game, T task, boolean yDown, int designHeight) {
		// A designWidth of 0 makes resizeWorld derive the world width from the screen's aspect
		// ratio.
		this(game, task, yDown, 0, designHeight);
	}

	protected abstract void onDispose(BaseGame game);
	protected abstract void initScreen(BaseGame game, T task);
	protected abstract void initLayers(Group backLayer);
	protected abstract ViewActor createInitialScreen();
	public abstract Skin getSkin();
	private void resizeWorld(int width, int height) {
		// With both design sizes set, the world is exactly that size and the viewport stretches
		// it. With only designHeight set to 720 on a 1920x1080 screen, worldWidth = 1920 * 720 /
		// 1080 = 1280.
		worldWidth = this.designWidth > 0 && this.designHeight > 0 ? this.designWidth : (this.designWidth > 0 ? this.designWidth : width * this.designHeight / height);
		worldHeight = this.designHeight > 0 ? this.designHeight : height * this.designWidth / width;
		// Example: worldHeight 720 on a 1080-pixel-tall screen gives 0.667 world units per pixel.
		unitScale = this.worldHeight / height;
		camera.setToOrtho(yDown, worldWidth, worldHeight);
		if (stage != null) {
			stage.getViewport().setWorldSize(worldWidth, worldHeight);
			// The true flag re-centres the camera, so world (0,0) stays at the bottom-left corner
			// of the view.
			stage.getViewport().update(width, height, true);
		}
	}
	@Override
	public boolean isReady() {
		return ready;
	}

	public BaseGame getGame() {
		return gameRef.get();
	}
	@Override
	public void render(float delta) {
		BaseGame game = getGame();
		if (game == null) {
			return;
		}
		int clearColor = getClearColor();
		// The clear colour is a packed int, split into channels by ColorUtils.
		Gdx.gl.glClearColor(ColorUtils.red(clearColor), ColorUtils.green(clearColor), ColorUtils.blue(clearColor), ColorUtils.alpha(clearColor));
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		game.getBatch().setProjectionMatrix(camera.combined);
		getShapeRenderer().setProjectionMatrix(camera.combined);
		if (stage != null) {
			// The screen is captured before act so that a screen switch during act can be spotted
			// below.
			ViewActor layoutScreen = this.currentScreen;
			if (layoutScreen != null) {
				layoutScreen.setSize(worldWidth, worldHeight);
				// prepareLayout runs once per actor, and relayout only calls onResize when layout
				// was requested or the size changed, so repeating these every frame costs little.
				layoutScreen.prepareLayout(layoutScreen.getWidth(), layoutScreen.getHeight());
				layoutScreen.relayout(worldWidth, worldHeight);
			}
			if (isUpdatingEnabled()) {
				// Delta is capped at 1/30 s, so a 0.5 s hitch advances actions by only about 0.033
				// s instead of jumping.
				stage.act(Math.min(delta, 1/ 30f));
			}
			// In case act() triggers a layout and that 
			// causes a screen change
			if (currentScreen != layoutScreen) {
				layoutScreen = this.currentScreen;
				if (layoutScreen != null) {
					layoutScreen.setSize(worldWidth, worldHeight);
					layoutScreen.prepareLayout(layoutScreen.getWidth(), layoutScreen.getHeight());
					layoutScreen.relayout(worldWidth, worldHeight);
				}
			}
			// The popup gets no setSize here; it keeps the bounds set in showPopup.
			if (popup != null) {
				popup.prepareLayout(popup.getWidth(), popup.getHeight());
				popup.relayout(popup.getWidth(), popup.getHeight());
			}
			task.update(delta);
			renderGame(game, game.getBatch(), delta);
			stage.draw();
		} else {
			renderGame(game, game.getBatch(), delta);
		}

		if (busyIndicator != null && busyIndicator.isVisible()) {
			if (TimeUtils.millis() - lastShowTime >= hideDelay) {
				busyIndicator.setVisible(false);
			} else {
				float y;
				if (statusBarY >= 0) y = statusBarY;
					else y = (worldHeight - busyIndicator.getHeight()) / 2f;
				// Centred horizontally: worldWidth 1280 and an indicator 200 wide give x = 540.
				busyIndicator.setPosition((worldWidth - busyIndicator.getWidth()) / 2f, y);
			}
		}
	}
	protected void onScreenChanged(ViewActor previous, ViewActor current) {
	}
	/**
	 * Ignored while any popup is shown, since isPopupShown(popup) is true whenever popup is set;
	 * removePopup clears popup first for this reason. Showing the current screen again does
	 * nothing, and null removes the current screen and leaves none.
	 */
	public void showScreen(ViewActor screen) {
		if (isPopupShown(popup)) {
			return;
		}
		if (screen != currentScreen) {
			hideBusy();
			ViewActor prev = currentScreen;
			if (prev != null) {
				// Focus is dropped before the old screen is detached and removed, so no input
				// reaches an actor that has left the stage.
				setInputListener(null);
				prev.onPopupDetach(null);
				prev.onDetachFromStage();
				prev.remove();

			}
			this.currentScreen = screen;
			if (currentScreen != null) {
				// Attach happens before the actor joins the stage; the old screen is then stored
				// weakly as the previous screen, for goBackFrom.
				currentScreen.attach(this);
				this.backLayer.addActor(currentScreen);
				currentScreen.setPrevious(prev);
				currentScreen.onPopupShow();
				currentScreen.onPopupAttach(null);
				setInputListener(currentScreen.getListener());
			}
			onScreenChanged(prev, currentScreen);
			if (isMusicWanted()) {
				playMusic();
			} else {
				stopMusic();
			}
		}
	}
	/**
	 * Only one popup at a time: a call while one is shown, or with null, is ignored. The screen
	 * below loses focus and gets onPopupDetach with the new popup before the popup takes focus.
	 */
	public void showPopup(ClickablePanel popup, boolean immediate) {
		if (popup != null && this.popup == null) {
			hideBusy();
			if (currentScreen != null) {
				setInputListener(null);
				currentScreen.onPopupDetach(popup);
			}
			this.popup = popup;
			popupLayer.addActor(popup);
			popup.setBounds(0, 0, worldWidth, worldHeight);
			if (immediate) {
				// Forces onResize in the relayout call below even when setBounds did not change
				// the size and so requested no layout.
				popup.requestLayout();
			}
			popup.relayout(popup.getWidth(), popup.getHeight());
			popup.onPopupShow();
			popup.onPopupAttach(null);
			setInputListener(popup.getListener());
			Action showAction = popup.getShowAction();
			if (showAction != null) {
				// Any running actions are cleared so the show action starts from a clean state.
				popup.clearActions();
				popup.addAction(showAction);
			}
		}
	}
	public void setInputListener(InputController listener) {
		inputHandler.setFocusedListener(listener);
	}
	public boolean isPopupShown(ClickablePanel screen) {
		return this.popup != null && screen == this.popup;
	}
	/**
	 * Returns false for any panel other than the current popup. With a dismiss action, the popup
	 * is removed only when that action ends, through the trailing run action; otherwise it is
	 * removed at once.
	 */
	boolean handlePopupTap(final ClickablePanel panel, final int button) {
		if (panel != null && panel == this.popup) {
			final Action action = panel.getDismissAction(button);
			if (action != null) {
				panel.clearAllActions();
				panel.addAction(new SequenceAction(action, Actions.run(new Runnable() {
					@Override public void run() {
						removePopup(panel, button);
					}
				})));
			} else {
				removePopup(panel, button);
			}
			return true;
		}
		return false;
	}
	/**
	 * popup is cleared before showScreen, which returns early while a popup is set. The finally
	 * block restores focus and sends the after-dismiss notice even if showScreen throws.
	 */
	private void removePopup(ClickablePanel panel, int button) {
		ViewActor previousScreen = panel.getReturnScreen();
		ViewActor oldScreen = this.currentScreen;
		ClickablePanel oldPopup = this.popup;
		setInputListener(null);
		this.popup = null;
		panel.onDetachFromStage();
		panel.remove();
		panel.notifyDismissed(button);
		try {
			if (previousScreen != null) {
				showScreen(previousScreen);
			} else if (oldScreen != null && this.currentScreen == oldScreen) {
				// With no return screen and the same screen still current, that screen gets
				// onPopupAttach again with the popup that just closed, undoing the detach done in
				// showPopup.
				oldScreen.onPopupAttach(oldPopup);
			}
		} finally {
			if (this.currentScreen != null) {
				setInputListener(this.currentScreen.getListener());
			}
			panel.notifyAfterDismissed(button);
		}
	}
	@Override
	public Actor hit(float stageX, float stageY) {
		// Hit-tests the whole stage in stage coordinates, counting only touchable actors.
		return stage != null ? stage.hit(stageX, stageY, true) : null;
	}
	
	@Override
	public void resize(int width, int height) {
		if (stage != null) {
			resizeWorld(width, height);
			// Setting the current screen's bounds fires sizeChanged, which requests layout, so the
			// next render runs its onResize with the new world size.
			topLayer.setSize(worldWidth, worldHeight);
			if (currentScreen != null) {
				currentScreen.setBounds(0, 0, worldWidth, worldHeight);
			}
			onResize(worldWidth, worldHeight);
		}
	}
	public float getUnitScale() {
		return unitScale;
	}
	@Override
	public void pause() {
		BaseGame game = getGame();
		if (game != null) {
			// Music stops before the task and the subclass pause, and no hook runs once the game
			// is gone.
			stopMusic();
			task.pause();
			onPause(game);
		}
	}
	@Override
	public void show() {
		BaseGame game = getGame();
		if (game != null) {
			onShow(game);
		}
	}
	@Override
	public void hide() {
	}
	@Override
	public void dispose() {
		if (stage != null) {
			// Listeners are cleared before the stage is disposed, so input cannot reach released
			// actors.
			inputHandler.clearListeners();
			inputHandler = null;
			stage.dispose();
		}
		BaseGame game = getGame();
		if (game != null) {
			onDispose(game);
		}
	}
	public float getScaledInset() {
		BaseGame game = getGame();
		if (game != null) {
			// Scales the game's density unit into world units: a density unit of 3 with unitScale
			// 0.667 gives round(2.0) = 2. Returns 0 once the game is gone.
			return Math.round(game.getDensityUnit() * unitScale);
		}
		return 0;
	}
	public boolean isMusicWanted() {
			boolean musicMuted = getGame().getGate().isMusicMuted();
			// Music is wanted only when it is not muted in the game's settings and the current
			// screen reports hasMusic.
			return !musicMuted && getCurrentScreen() != null && getCurrentScreen().hasMusic();
	}
	public ViewActor getCurrentScreen() {
		return currentScreen;
	}
	protected int getClearColor() {
		return -16777165;
	}
	@Override
	public void resume() {
		BaseGame game = getGame();
		if (game != null) {
			// Focus is given back to the screen only when no popup is shown; a shown popup keeps
			// focus.
			if (currentScreen != null && popup == null) {
				setInputListener(currentScreen.getListener());
			}
			onResume(game);
			task.resume();
			if (isMusicWanted()) {
				playMusic();
			}
		}
	}
	/**
	 * Always returns true, so the back key is always consumed. The app exits only when nothing
	 * handled back, blocksBack is false and exitsOnBack is true.
	 */
	boolean handleBack() {
		// A popup, when shown, is asked first and the screen below is not asked at all. canBack
		// returning true means the actor handled back itself; otherwise a modal actor is closed
		// through requestBack.
		if (popup != null) {
			if (popup.canBack()) {
				return true;
			} else if (popup.isModal()) {
				popup.requestBack();
				return true;
			}
		} else if (currentScreen != null) {
			ViewActor currentScreen = this.currentScreen;
			if (currentScreen.canBack()) {
				return true;
			} else if (currentScreen.isModal()) {
				currentScreen.requestBack();
				return true;
			}
		}
		if (blocksBack()) {
			return true;
		}
		if (exitsOnBack()) {
			DrawUtils.exitApp();
		}
		return true;
	}
	protected InputController createInputHandler() {
		return null;
	}
	protected void onSettingsChanged(UpdateGate settings) {
	}
	/**
	 * The current screen sees the settings before the subclass hook.
	 */
	private void dispatchSettings(UpdateGate settings) {
		if (currentScreen != null) {
			currentScreen.handleSettings(settings);
		}
		onSettingsChanged(settings);
	}
	public void openPopup(ClickablePanel panel) {
		showPopup(panel, true);
	}
	protected void onResize(float width, float height) {
	}
	protected void onPause(BaseGame game) {
	}
	/**
	 * A shown popup is dismissed as if tapped with button -1, so dismiss actions and callbacks
	 * run. Any other actor returns to its stored previous screen; if that screen is null or has
	 * been collected, showScreen(null) leaves no screen shown.
	 */
	public boolean goBackFrom(ViewActor what) {
		if (what instanceof ClickablePanel) {
			ClickablePanel panel = (ClickablePanel) what;
			if (isPopupShown(panel)) {
				return handlePopupTap(panel, -1);
			}
		}
		ViewActor previousScreen = what.getPrevious();
		showScreen(previousScreen);
		return true;
	}
	public ShapeRenderer getShapeRenderer() {
		return gameRef.get().getShapeRenderer();
	}
	protected void applySettings(UpdateGate gate) {
		dispatchSettings(gate);
		// Music is re-decided after the new settings reach the screen and the subclass, so a mute
		// change takes effect at once.
		if (isMusicWanted()) {
			playMusic();
		} else {
			stopMusic();
		}
	}
	void handleInterstitialClosed(BaseGame game) {
		// The subclass hook runs first, then music resumes only if it is still wanted.
		onInterstitialClosed(game);
		if (isMusicWanted()) {
			playMusic();
		}
	}
	void handleBannerLoaded(BaseGame game) {
		onBannerLoaded(game);
	}
	void handleInterstitialOpened(BaseGame game) {
		onInterstitialOpened(game);
		// Music stops after the hook, so nothing plays over the interstitial.
		stopMusic();
	}
}
