// Stands in for the phone: runs AndroidLauncher under Robolectric and plays what the phone's
// hardware and system would do: the GL render thread (frames in real time), the main looper
// (kept in step with real time), touches, the back key, the screen. It reports what the app shows
// and what it did (sounds, music, started activities, ad log, exit). It makes up no output: all
// it tells is read from the running app.
package com.obbedex.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class Device implements AutoCloseable {
	/** The screen in pixels: a 480x800 hdpi phone held upright. */
	public static final int WIDTH = 480, HEIGHT = 800;
	public static final String QUALIFIERS = "w320dp-h533dp-port-hdpi";
	public static final long FRAME_MS = 33;
	public static final String LAUNCHER = "com.obbedex.grammar.AndroidLauncher";

	private final GL10 gl = gl10();
	private final List<String> events = new ArrayList<>();
	// every MediaPlayer made in this sandbox: statics (and their players) outlive an activity
	private static final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
	private Set<String> musicOn = new TreeSet<>();
	private ActivityController<? extends Activity> controller;
	private AndroidApplication app;
	private AndroidGraphics graphics;
	private boolean running;
	private long clock; // nanoTime up to which the main looper's clock has been advanced
	private int logsSeen;
	private Set<Integer> drawn = Collections.emptySet(); // texture ids the last drawing frame used

	/** Starts AndroidLauncher (or the activity named by system property device.launcher). */
	public static Device launch() {
		Device d = new Device();
		ShadowNamedSoundPool.takePlayed();
		d.logsSeen = ShadowLog.getLogs().size();
		d.start();
		return d;
	}

	private void start() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The game's only music loops; a short length would make Robolectric's player queue ever more
		// loop events, so every source is given ten minutes.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset:" + assetAt(offset, -1));
		RuntimeEnvironment.setQualifiers(QUALIFIERS);
		clock = System.nanoTime();
		try {
			Class<? extends Activity> launcher = Class.forName(System.getProperty("device.launcher", LAUNCHER),
					true, Device.class.getClassLoader()).asSubclass(Activity.class);
			controller = Robolectric.buildActivity(launcher).setup();
			app = (AndroidApplication) controller.get();
			graphics = (AndroidGraphics) app.getGraphics();
			// What the GL thread does once the window's surface exists: create() and resize() run.
			graphics.onSurfaceCreated(gl, null);
			graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
			running = true;
		} catch (Throwable t) {
			crash("launch", t);
		}
		frame();
	}

	// ---- time ----

	/** One frame of the render thread, then the main looper catches up with real time. */
	private void frame() {
		if (running) {
			try {
				ShadowGLES20.takeDrawn();
				graphics.onDrawFrame(gl);
				Set<Integer> d = ShadowGLES20.takeDrawn();
				if (!d.isEmpty()) drawn = d;
			} catch (Throwable t) {
				crash("render thread", t);
			}
		}
		try {
			long now = System.nanoTime(), ms = (now - clock) / 1_000_000;
			clock += ms * 1_000_000;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		} catch (Throwable t) {
			crash("main thread", t);
		}
		collect();
		if (running && app.isFinishing()) {
			event("app exited (activity finishing)");
			shutDown();
		}
	}

	/** Frames at ~30 fps for the given seconds of real time. */
	public void wait(double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			long t0 = System.nanoTime();
			frame();
			long left = Math.min(end - System.nanoTime(), FRAME_MS * 1_000_000 - (System.nanoTime() - t0));
			if (left > 0) sleep(left / 1_000_000);
		} while (System.nanoTime() < end);
	}

	/** Whole seconds (so that wait(3) is not Object.wait(long)). */
	public void wait(int seconds) {
		wait((double) seconds);
	}

	private void paced() {
		wait(FRAME_MS / 1000.0);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- input ----

	/** A finger down at (x, y) screen pixels from the top left, a frame, up, a frame. */
	public void tap(float x, float y) {
		if (!running) { event("tap ignored: app not running"); return; }
		View view = graphics.getView();
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(down);
		down.recycle();
		paced();
		if (!running) return;
		MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(up);
		up.recycle();
		paced();
	}

	/** Taps the centre of the topmost visible actor showing image NAME or label text NAME. */
	public boolean tap(String name) {
		Item hit = null;
		for (Item i : items()) if (i.onScreen() && i.text.equals(name)) hit = i;
		if (hit == null) for (Item i : items()) if (i.onScreen() && i.text.equalsIgnoreCase(name.trim())) hit = i;
		if (hit == null) { event("tap " + name + ": nothing visible shows that"); return false; }
		tap(hit.x + hit.w / 2, hit.y + hit.h / 2);
		return true;
	}

	/** The back key, down and up, as the window delivers it to the focused game view. */
	public void back() {
		if (!running) { event("back ignored: app not running"); return; }
		key(KeyEvent.ACTION_DOWN);
		paced();
		if (!running) return;
		key(KeyEvent.ACTION_UP);
		paced();
	}

	private void key(int action) {
		long t = SystemClock.uptimeMillis();
		KeyEvent e = new KeyEvent(t, t, action, KeyEvent.KEYCODE_BACK, 0);
		// Not consumed by the view: the activity gets it (onKeyDown/onKeyUp, onBackPressed).
		if (!graphics.getView().dispatchKeyEvent(e))
			e.dispatch(app, app.getWindow().getDecorView().getKeyDispatcherState(), app);
	}

	// ---- lifecycle ----

	/** Finishes the activity (if running) and starts AndroidLauncher again; files are kept. */
	public void relaunch() {
		if (running) {
			app.finish();
			shutDown();
		}
		start();
	}

	/** Finishes and destroys the activity, if it still runs. */
	@Override
	public void close() {
		if (running) {
			app.finish();
			shutDown();
		}
	}

	/**
	 * pause/destroy wait for the render thread to take their flags (AndroidGraphics.destroy with no
	 * timeout), so another thread draws frames while the activity goes down.
	 */
	private void shutDown() {
		running = false;
		final boolean[] stop = {false};
		final AndroidGraphics g = graphics;
		Thread pump = new Thread(() -> {
			while (!stop[0]) {
				try {
					g.onDrawFrame(gl);
				} catch (Throwable t) {
					crash("render thread", t);
				}
				sleep(FRAME_MS);
			}
		}, "GLThread (device)");
		pump.start();
		try {
			controller.pause().stop().destroy();
		} catch (Throwable t) {
			crash("shutdown", t);
		} finally {
			stop[0] = true;
			try { pump.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		frame();
	}

	private void crash(String where, Throwable t) {
		collect();
		StringBuilder sb = new StringBuilder("CRASH (" + where + "): " + t);
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			if (c != t) sb.append("\n  caused by: ").append(c);
			StackTraceElement[] st = c.getStackTrace();
			for (int i = 0; i < Math.min(st.length, 12); i++) sb.append("\n    at ").append(st[i]);
		}
		event(sb.toString());
		running = false;
	}

	// ---- accessors ----

	public boolean isRunning() { return running; }
	public AndroidApplication activity() { return app; }
	public AndroidGraphics graphics() { return graphics; }

	/** The libGDX Screen the Game shows. */
	public Screen gdxScreen() {
		Object l = app != null ? app.getApplicationListener() : null;
		return l instanceof Game ? ((Game) l).getScreen() : null;
	}

	/** The current screen actor (BaseScreen.getCurrentScreen(), else the back layer's top). */
	public Actor screen() {
		Screen s = gdxScreen();
		try {
			return (Actor) s.getClass().getMethod("getCurrentScreen").invoke(s);
		} catch (Throwable e) {
			Group back = layer(0);
			return back != null && back.hasChildren() ? back.getChildren().peek() : null;
		}
	}

	/** The popup shown: the popup layer's top visible child, or null. */
	public Actor popup() {
		Group g = layer(1);
		Actor top = null;
		if (g != null) for (Actor a : g.getChildren()) if (a.isVisible()) top = a;
		return top;
	}

	public Stage stage() {
		return Gdx.input != null ? stageIn(Gdx.input.getInputProcessor()) : null;
	}

	private static Stage stageIn(InputProcessor p) {
		if (p instanceof Stage) return (Stage) p;
		if (p instanceof InputMultiplexer)
			for (InputProcessor q : ((InputMultiplexer) p).getProcessors()) {
				Stage s = stageIn(q);
				if (s != null) return s;
			}
		return null;
	}

	private Group layer(int i) {
		Stage st = stage();
		if (st == null || st.getRoot().getChildren().size <= i) return null;
		Actor a = st.getRoot().getChildren().get(i);
		return a instanceof Group ? (Group) a : null;
	}

	// ---- the screen ----

	/** One thing on the screen: an image (by texture file or atlas region name) or a label. */
	public static final class Item {
		public final String kind, text, note;
		public final float x, y, w, h; // screen pixels, y from the top
		public final boolean transparent;

		Item(String kind, String text, String note, float[] b, boolean transparent) {
			this.kind = kind; this.text = text; this.note = note;
			x = b[0]; y = b[1]; w = b[2] - b[0]; h = b[3] - b[1];
			this.transparent = transparent;
		}

		public boolean onScreen() {
			return !transparent && w > 0 && h > 0 && x < WIDTH && y < HEIGHT && x + w > 0 && y + h > 0;
		}

		@Override
		public String toString() {
			return String.format("%s %s  [%d,%d %dx%d]%s%s%s", kind, kind.equals("label") ? '"' + text + '"' : text,
					Math.round(x), Math.round(y), Math.round(w), Math.round(h), note,
					transparent ? " (transparent)" : "", onScreen() || transparent ? "" : " (off screen)");
		}
	}

	/** The visible images and labels in drawing order (later ones are on top). */
	public List<Item> items() {
		List<Item> out = new ArrayList<>();
		Stage st = stage();
		if (running && st != null) collect(st, st.getRoot(), 1f, out);
		return out;
	}

	private void collect(Stage st, Actor a, float alpha, List<Item> out) {
		if (!a.isVisible()) return;
		alpha *= a.getColor().a;
		boolean clear = alpha < 0.01f;
		if (a instanceof Image) add(out, st, a, "image", nameOf(((Image) a).getDrawable()), "", clear);
		if (a instanceof Label && !((Label) a).getText().toString().trim().isEmpty())
			add(out, st, a, "label", ((Label) a).getText().toString(), "", clear);
		if (a instanceof Table) add(out, st, a, "image", nameOf(((Table) a).getBackground()), " (background)", clear);
		// The project's own actors may draw textures they hold themselves.
		for (Class<?> c = a.getClass(); c != null && !c.getName().startsWith("com.badlogic."); c = c.getSuperclass())
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || !(Drawable.class.isAssignableFrom(f.getType())
						|| TextureRegion.class.isAssignableFrom(f.getType()) || Texture.class.isAssignableFrom(f.getType())))
					continue;
				try {
					f.setAccessible(true);
					add(out, st, a, "image", nameOf(f.get(a)), " (" + c.getSimpleName() + "." + f.getName() + ")", clear);
				} catch (Throwable ignored) {
				}
			}
		if (a instanceof Group) for (Actor c : ((Group) a).getChildren().toArray(Actor.class)) collect(st, c, alpha, out);
	}

	private static void add(List<Item> out, Stage st, Actor a, String kind, String text, String note, boolean clear) {
		if (text == null) return;
		float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		for (int i = 0; i < 4; i++) {
			Vector2 v = a.localToStageCoordinates(new Vector2(i % 2 * a.getWidth(), i / 2 * a.getHeight()));
			st.stageToScreenCoordinates(v);
			b[0] = Math.min(b[0], v.x); b[1] = Math.min(b[1], v.y);
			b[2] = Math.max(b[2], v.x); b[3] = Math.max(b[3], v.y);
		}
		out.add(new Item(kind, text, note, b, clear));
	}

	static String nameOf(Object d) {
		if (d == null) return null;
		if (d instanceof TextureRegionDrawable) return nameOf(((TextureRegionDrawable) d).getRegion());
		if (d instanceof NinePatchDrawable) return nameOf(((NinePatchDrawable) d).getPatch());
		if (d instanceof SpriteDrawable) return nameOf(((SpriteDrawable) d).getSprite());
		if (d instanceof NinePatch) return nameOf(((NinePatch) d).getTexture());
		if (d instanceof TextureAtlas.AtlasRegion) return ((TextureAtlas.AtlasRegion) d).name;
		if (d instanceof TextureRegion) return nameOf(((TextureRegion) d).getTexture());
		if (d instanceof Texture) {
			TextureData td = ((Texture) d).getTextureData();
			if (td instanceof FileTextureData && ((FileTextureData) td).getFileHandle() != null)
				return ((FileTextureData) td).getFileHandle().name();
			return "(" + td.getClass().getSimpleName() + " " + ((Texture) d).getWidth() + "x" + ((Texture) d).getHeight() + ")";
		}
		return "(" + d.getClass().getSimpleName() + ")";
	}

	/** What the screen shows now, as text. */
	public String show() {
		StringBuilder sb = new StringBuilder();
		if (!running) return "app not running";
		Screen s = gdxScreen();
		sb.append("screen ").append(s == null ? "-" : s.getClass().getName());
		Actor v = screen(), p = popup();
		sb.append("\nview ").append(v == null ? "-" : v.getClass().getName());
		sb.append("\npopup ").append(p == null ? "-" : p.getClass().getName());
		View banner = find(app.getWindow().getDecorView(), "AdView");
		sb.append("\nbanner ").append(banner == null ? "none" : banner.isShown()
				? String.format("visible [%d,%d %dx%d]", banner.getLeft(), banner.getTop(), banner.getWidth(), banner.getHeight())
				: banner.getVisibility() == View.GONE ? "gone" : "hidden");
		Set<String> music = musicPlaying();
		sb.append("\nmusic ").append(music.isEmpty() ? "off" : "playing " + String.join(", ", music));
		sb.append("\ntextures drawn ").append(String.join(", ", texturesDrawn()));
		for (Item i : items()) sb.append("\n  ").append(i);
		return sb.toString();
	}

	/** The textures the last frame drew with, by file name (all, also those of the items). */
	public Set<String> texturesDrawn() {
		Map<Integer, String> names = new HashMap<>();
		try {
			Field f = Texture.class.getDeclaredField("managedTextures");
			f.setAccessible(true);
			com.badlogic.gdx.utils.Array<?> ts = ((Map<?, com.badlogic.gdx.utils.Array<?>>) f.get(null)).get(Gdx.app);
			if (ts != null) for (Object t : ts) names.put(((Texture) t).getTextureObjectHandle(), nameOf(t));
		} catch (ReflectiveOperationException ignored) {
		}
		Set<String> out = new TreeSet<>();
		for (int id : drawn) out.add(names.getOrDefault(id, "(unmanaged texture)"));
		return out;
	}

	private static View find(View v, String simpleName) {
		if (v.getClass().getSimpleName().equals(simpleName)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), simpleName);
				if (f != null) return f;
			}
		return null;
	}

	// ---- what happened ----

	private synchronized void event(String s) {
		events.add(s);
	}

	/** What happened since the last call (sounds, music, activities, ads, logged errors, exit). */
	public synchronized List<String> events() {
		collect();
		List<String> out = new ArrayList<>(events);
		events.clear();
		return out;
	}

	/** Gathers what happened, in order; run every frame. */
	private synchronized void collect() {
		for (String s : ShadowNamedSoundPool.takePlayed()) events.add("sound " + s);
		Set<String> now = musicPlaying();
		for (String m : now) if (!musicOn.contains(m)) events.add("music starts " + m);
		for (String m : musicOn) if (!now.contains(m)) events.add("music stops " + m);
		musicOn = now;
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			events.add("activity started: " + describe(i));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		if (logsSeen > logs.size()) logsSeen = 0;
		for (ShadowLog.LogItem l : logs.subList(logsSeen, logs.size())) {
			if ("Ads".equals(l.tag)) events.add("ads: " + l.msg);
			else if (l.type >= Log.ERROR) events.add("log " + (l.type == Log.ERROR ? "E/" : "A/") + l.tag + ": " + l.msg
					+ (l.throwable != null ? " (" + l.throwable + ")" : ""));
		}
		logsSeen = logs.size();
	}

	private static String describe(Intent i) {
		if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
			Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
			CharSequence title = i.getCharSequenceExtra(Intent.EXTRA_TITLE);
			return "chooser" + (title != null ? " \"" + title + "\"" : "") + " for " + (inner == null ? "-" : describe(inner));
		}
		StringBuilder sb = new StringBuilder("action=" + i.getAction());
		if (i.getData() != null) sb.append(" data=").append(i.getData());
		if (i.getType() != null) sb.append(" type=").append(i.getType());
		if (i.getComponent() != null) sb.append(" component=").append(i.getComponent().flattenToShortString());
		CharSequence subject = i.getCharSequenceExtra(Intent.EXTRA_SUBJECT), text = i.getCharSequenceExtra(Intent.EXTRA_TEXT);
		if (subject != null) sb.append(" subject=\"").append(subject).append('"');
		if (text != null) sb.append(" text=\"").append(text.toString().replace("\n", "\\n")).append('"');
		return sb.toString();
	}

	// ---- sound and music ----

	/** The music (MediaPlayers) playing now, by asset file name. */
	public Set<String> musicPlaying() {
		Set<String> out = new TreeSet<>();
		synchronized (players) {
			for (MediaPlayer p : players) {
				ShadowMediaPlayer sp = shadowOf(p);
				if (sp.getState() == ShadowMediaPlayer.State.STARTED) out.add(baseName(sourceOf(sp.getDataSource())));
			}
		}
		return out;
	}

	private static String sourceOf(DataSource ds) {
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			String s = String.valueOf(f.get(ds));
			return s.startsWith("asset:") ? s.substring(6) : s;
		} catch (ReflectiveOperationException e) {
			return String.valueOf(ds);
		}
	}

	private static String baseName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static Map<Long, String> assetsByOffset;

	/**
	 * The asset whose bytes start at this offset of the app's apk: asset file descriptors are
	 * slices of the apk, so the offset tells which file a SoundPool or MediaPlayer was given.
	 */
	static synchronized String assetAt(long offset, long length) {
		if (assetsByOffset == null) {
			assetsByOffset = new HashMap<>();
			scan(RuntimeEnvironment.getApplication().getAssets(), "");
		}
		String name = assetsByOffset.get(offset);
		return name != null ? name : "fd@" + offset + (length >= 0 ? "+" + length : "");
	}

	private static void scan(AssetManager am, String dir) {
		String[] names;
		try {
			names = am.list(dir);
		} catch (Exception e) {
			return;
		}
		if (names == null) return;
		for (String n : names) {
			String path = dir.isEmpty() ? n : dir + "/" + n;
			try (AssetFileDescriptor fd = am.openFd(path)) {
				assetsByOffset.put(fd.getStartOffset(), path);
			} catch (Exception notAFile) {
				scan(am, path);
			}
		}
	}

	// ---- the GL the render thread is given ----

	/** A GL10 whose glGetString answers an OpenGL ES 2.0 version; all else does nothing. */
	static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, m, args) -> {
			switch (m.getName()) {
				case "glGetString": return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 (device)" : "device";
				case "equals": return proxy == args[0];
				case "hashCode": return System.identityHashCode(proxy);
				case "toString": return "GL10 (device)";
			}
			Class<?> r = m.getReturnType();
			return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
		});
	}
}
