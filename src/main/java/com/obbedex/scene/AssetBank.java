/*
 * Subclasses queue assets in queueAssets, and optionally queueAsyncAssets, through the load
 * helpers. Each helper records the bare name with its folder path so the getters can look the
 * asset up later. load queues, blocks in finishLoading, calls onAssetsLoaded and marks itself
 * done. loadAsync also blocks, and does nothing once either load has run.
 */
package com.obbedex.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Loads and holds skins, fonts, images, help texts and sounds through an {@link AssetManager}.
 * <p/>
 * The language is taken from the default locale. */
public abstract class AssetBank implements Disposable {
	/**
	 * Paths are joined with the platform file separator.
	 */
	private static final String separator = File.separator;
	private static final String skinDir = "skin" + separator;
	private static final String fontDir = "font" + separator;
	private static final String imageDir = "image" + separator;
	private static final String helpDir = "help" + separator;
	private static final String soundDir = "sound" + separator;
	/**
	 * Keyed by bare name, so the last registration wins. Example: loadImages("a.png") followed by
	 * loadHelpImages("a.png") makes getTexture("a.png") resolve to the help folder copy.
	 */
	private Map<String, String> paths = new HashMap<String, String>();
	private Map<String, Map<String, String>> bundles = new HashMap<String, Map<String, String>>();
	private Array<String> names = new Array<String>();
	private Array<String> helpTexts = new Array<String>();
	private AssetManager assets;
	private String language;
	private boolean loadedSync, loadedAsync;

	/**
	 * With loadSync true, queueAssets runs inside this constructor, before the subclass
	 * constructor body, so fields set there are not yet assigned.
	 */
	public AssetBank(boolean loadSync) {
		Locale locale = Locale.getDefault();
		language = locale != null ? locale.getLanguage() : null;

		assets = new AssetManager();

		if (loadSync) load();
	}

	/**
	 * The pixmap is disposed once uploaded; the texture is not managed by the AssetManager, so its
	 * caller owns it.
	 */
	private Texture toTexture(Pixmap pixmap) {
		Texture texture = new Texture(pixmap);
		pixmap.dispose();
		return texture;
	}

	private String registerPath(String folder, String name) {
		String path = folder + name;
		paths.put(name, path);
		return path;
	}

	private String getPath(String name) {
		return paths.get(name);
	}

	/**
	 * color is a packed int handed to Pixmap.setColor, which reads it as RGBA8888.
	 */
	protected Texture createSolidTexture(int width, int height, int color) {
		final Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		pixmap.setColor(color);
		pixmap.fillRectangle(0, 0, width, height);
		return toTexture(pixmap);
	}

	protected NinePatchDrawable createNinePatch(Texture texture, int left, int right, int bottom, int top) {
		NinePatchDrawable patch = new NinePatchDrawable(new NinePatch(texture, left, right, bottom, top));
		return patch;
	}

	/**
	 * Files missing at load are skipped, which shifts indexes. Example: if help-02 is absent,
	 * index 1 holds help-03.
	 */
	public String getHelpText(int index) {
		return helpTexts.get(index);
	}

	void loadAsync() {
		if (!loadedAsync && !loadedSync) {
			queueAsyncAssets();
			assets.finishLoading();
			loadedAsync = true;
		}
	}

	protected void queueAsyncAssets() {
	}

	protected void loadSkin(String skin) {
		assets.load(registerPath(skinDir, skin), Skin.class);
	}

	protected void loadFonts(String... names) {
		for (String name : names) {
			assets.load(registerPath(fontDir, name), BitmapFont.class);
		}
	}

	/**
	 * loadedSync is set only after onAssetsLoaded returns, so if that throws, a later call queues
	 * everything again.
	 */
	public void load() {
		if (!loadedSync) {
			queueAssets();
			assets.finishLoading();
			onAssetsLoaded();
			loadedSync = true;
		}
	}

	protected void loadHelpTexts(int count) {
		helpTexts.clear();
		for (int i = 0; i < count; i++) {
			// Numbering is one-based and two digits: i = 0 reads help/help-01.txt.
			String path = helpDir + String.format("help-%02d.txt", i + 1);
			FileHandle handle = Gdx.files.internal(path);
			if (handle.exists()) {
				String help = handle.readString();
				helpTexts.add(help);
			}
		}
	}

	protected void loadMusic(String name) {
		assets.load(registerPath(soundDir, name), Music.class);
	}

	protected void loadImages(String... names) {
		for (String name : names) {
			assets.load(registerPath(imageDir, name), Texture.class);
		}
	}

	public abstract Skin getSkin();

	protected Skin getNamedSkin(String skin) {
		return assets.get(getPath(skin), Skin.class);
	}

	protected void loadHelpImages(String... names) {
		for (String name : names) {
			assets.load(registerPath(helpDir, name), Texture.class);
		}
	}

	protected BitmapFont getFont(String name) {
		return assets.get(getPath(name), BitmapFont.class);
	}

	protected void loadSounds(String... names) {
		for (String name : names) {
			assets.load(registerPath(soundDir, name), Sound.class);
		}
	}

	@Override
	public void dispose() {
		// Disposes only what the manager loaded; textures from createSolidTexture are untouched.
		assets.dispose();

	}

	protected Texture getTexture(String name) {
		return assets.get(getPath(name), Texture.class);
	}

	protected abstract void queueAssets();

	protected Sound getSound(String name) {
		return assets.get(getPath(name), Sound.class);
	}

	protected abstract void onAssetsLoaded();

	protected Music getMusic(String name) {
		return assets.get(getPath(name), Music.class);
	}

}
