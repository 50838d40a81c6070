package com.obbedex.scene;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.obbedex.core.CoreUtils;

/**
 * Base game that owns the shared batch, font and shape renderer, the game model and the platform services.
 *
 * @see Playable
 */
public abstract class BaseGame<T extends AssetBank> extends Game {

	private T model;
	private BitmapFont font;
	private SpriteBatch batch;
	private ShapeRenderer shapeRenderer;
	private boolean enabled;
	private Playable platform;
	private UpdateGate gate;

	/**
	 * createGate runs inside this constructor, so an override of it sees subclass fields still
	 * unset. The gate exists before create() runs.
	 */
	protected BaseGame(boolean marketing, Playable platform) {
		this.enabled = marketing;
		this.platform = platform;
		this.gate = createGate();
	}

	public abstract boolean isBlocked();

	/**
	 * Opens the given URL, or the store URL if none is given.
	 */
	public void openUrl(String url) {
		if (CoreUtils.isEmpty(url)) {
			url = getStoreUrl();
		}

		Gdx.net.openURI(url);
	}

	protected abstract String getStoreUrl();

	public T getModel() {
		return model;
	}

	protected UpdateGate createGate() {
		return new UpdateGate(this);
	}

	/**
	 * Creates and returns the game model.
	 * 
	 * @return the model, or {@code null}
	 */
	protected abstract T createModel();

	public UpdateGate getGate() {
		return gate;
	}

	protected abstract Screen createFirstScreen();

	/**
	 * createModel may return null. In that case nothing is loaded and getModel() stays null.
	 */
	protected void initModel() {
		model = createModel();
		if (model != null) {
			model.loadAsync();
		}
	}

	@Override
	public void create() {
		// it's better to create them once for all
		batch = new SpriteBatch();
		font = new BitmapFont();

		// The model is created before the first screen, so createFirstScreen can already read
		// getModel().
		initModel();

		setScreen(createFirstScreen());
	}

	public SpriteBatch getBatch() {
		return batch;
	}

	protected void disposeModel() {
		if (model != null) {
			model.dispose();
		}
	}

	@Override
	public void dispose() {
		font.dispose();
		batch.dispose();
		if (shapeRenderer != null) shapeRenderer.dispose();

		disposeModel();

		// super.dispose() hides the current screen after the font, batch and model are released.
		super.dispose();
	}

	@Override
	public void render() {

		// Runs every frame before the current screen renders.
		beforeRender();

		super.render();

	}

	protected void beforeRender() {
	}

	/**
	 * Created on first request, not in create(), so games that never draw shapes never allocate
	 * one.
	 */
	public ShapeRenderer getShapeRenderer() {
		if (shapeRenderer == null) {
			shapeRenderer = new ShapeRenderer();
		}
		return shapeRenderer;
	}

	/**
	 * Returns the screen density scaled by the platform and rounded.
	 * 
	 * @return the rounded scaled density, or 0 without a platform
	 */
	public float getDensityUnit() {
		if (platform != null) {
			float density = Gdx.graphics.getDensity();
			density = platform.getBannerSpace(density);
			// The scaled density is rounded to a whole unit. For example, 2.5 becomes 3 and 2.4
			// becomes 2.
			return Math.round(density);
		}

		return 0;
	}

	public void notifyInterstitialOpened() {
		// Only a BaseScreen receives these notifications. Any other screen is left alone.
		if (getScreen() instanceof BaseScreen) {
			((BaseScreen) screen).handleInterstitialOpened(this);
		}
	}

	public void notifyInterstitialClosed() {
		if (getScreen() instanceof BaseScreen) {
			((BaseScreen) screen).handleInterstitialClosed(this);
		}
	}

	public void notifyBannerLoaded() {
		if (getScreen() instanceof BaseScreen) {
			((BaseScreen) screen).handleBannerLoaded(this);
		}
	}

	public void share() {
		if (platform != null) {
			platform.share(null, getStoreUrl());
		}
	}

	/**
	 * Asks the platform to show an interstitial ad.
	 *
	 * @return true if the platform was asked
	 */
	public boolean showInterstitial() {
		// The platform is asked only while the game is not blocked and a platform exists.
		if (isActive() && platform != null) {
			platform.showInterstitial();
			return true;
		}
		return false;
	}

	public void showBanner(boolean center) {
		if (isActive() && platform != null) {
			platform.showBanner(Gdx.graphics.getWidth(), center);
		}
	}

	/**
	 * Asks the platform to hide the advertisement.
	 */
	public void hideBanner() {
		if (platform != null) {
			platform.hideBanner();
		}
	}

	/**
	 * Called by UpdateGate when a flag changes outside a batch. prepareRefresh runs before the
	 * screen sees the gate.
	 */
	void refreshScreen() {
		prepareRefresh();

		if (getScreen() instanceof BaseScreen) {
			BaseScreen uiScreen = (BaseScreen) getScreen();
			uiScreen.applySettings(gate);
		}

	}

	protected void prepareRefresh() {

	}

	protected boolean isActive() {
		return !isBlocked();
	};

}
