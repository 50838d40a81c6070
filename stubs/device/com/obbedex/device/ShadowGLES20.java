// Stands in for the device's OpenGL ES 2.0 driver behind android.opengl.GLES20 (all native).
// Robolectric turns unshadowed natives into no-ops returning 0/null; this shadow answers the few
// calls where libGDX needs a driver's answer: object ids, compile/link status, strings,
// framebuffer status. Nothing is drawn, but it notes which textures were drawn with (by a shader
// that samples a texture) so the device can tell what a frame showed.
package com.obbedex.device;

import android.opengl.GLES20;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * All object kinds take ids from one counter starting at 1; a draw records the 2D texture bound on
 * unit 0 when the current program has a sampler2D shader attached, and takeDrawn empties that
 * record.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {
	private static final AtomicInteger ids = new AtomicInteger(1);

	private static void gen(int n, IntBuffer b) {
		for (int i = 0; i < n; i++) b.put(b.position() + i, ids.getAndIncrement());
	}
	private static void gen(int n, int[] a, int off) {
		for (int i = 0; i < n; i++) a[off + i] = ids.getAndIncrement();
	}

	@Implementation protected static int glCreateShader(int type) { return ids.getAndIncrement(); }
	@Implementation protected static int glCreateProgram() { return ids.getAndIncrement(); }
	@Implementation protected static void glGenTextures(int n, IntBuffer b) { gen(n, b); }
	@Implementation protected static void glGenTextures(int n, int[] a, int off) { gen(n, a, off); }
	@Implementation protected static void glGenBuffers(int n, IntBuffer b) { gen(n, b); }
	@Implementation protected static void glGenBuffers(int n, int[] a, int off) { gen(n, a, off); }
	@Implementation protected static void glGenFramebuffers(int n, IntBuffer b) { gen(n, b); }
	@Implementation protected static void glGenFramebuffers(int n, int[] a, int off) { gen(n, a, off); }
	@Implementation protected static void glGenRenderbuffers(int n, IntBuffer b) { gen(n, b); }
	@Implementation protected static void glGenRenderbuffers(int n, int[] a, int off) { gen(n, a, off); }

	/**
	 * Compile, link and validate status read GL_TRUE for any object and every other parameter
	 * reads 0, unlike a real driver, which reports each object's actual state.
	 */
	private static int status(int pname) {
		return pname == GLES20.GL_COMPILE_STATUS || pname == GLES20.GL_LINK_STATUS
				|| pname == GLES20.GL_VALIDATE_STATUS ? GLES20.GL_TRUE : 0;
	}
	@Implementation protected static void glGetShaderiv(int s, int pname, IntBuffer b) { b.put(b.position(), status(pname)); }
	@Implementation protected static void glGetShaderiv(int s, int pname, int[] a, int off) { a[off] = status(pname); }
	@Implementation protected static void glGetProgramiv(int p, int pname, IntBuffer b) { b.put(b.position(), status(pname)); }
	@Implementation protected static void glGetProgramiv(int p, int pname, int[] a, int off) { a[off] = status(pname); }
	@Implementation protected static String glGetShaderInfoLog(int s) { return ""; }
	@Implementation protected static String glGetProgramInfoLog(int p) { return ""; }
	@Implementation protected static String glGetString(int name) { return ""; }
	@Implementation protected static int glCheckFramebufferStatus(int target) { return GLES20.GL_FRAMEBUFFER_COMPLETE; }

	/**
	 * Every query but GL_MAX_TEXTURE_SIZE reads 0 here, unlike a real driver.
	 */
	@Implementation protected static void glGetIntegerv(int pname, IntBuffer b) {
		b.put(b.position(), pname == GLES20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
	}

	// ---- which textures are drawn ----
	private static final Set<Integer> samplingShaders = ConcurrentHashMap.newKeySet(), samplingPrograms = ConcurrentHashMap.newKeySet();
	private static final Set<Integer> drawn = new HashSet<>();
	private static volatile int program, unit = GLES20.GL_TEXTURE0, texture;

	@Implementation protected static void glShaderSource(int shader, String src) {
		if (src != null && src.contains("sampler2D")) samplingShaders.add(shader);
	}
	@Implementation protected static void glAttachShader(int p, int shader) {
		if (samplingShaders.contains(shader)) samplingPrograms.add(p);
	}
	@Implementation protected static void glUseProgram(int p) { program = p; }
	@Implementation protected static void glActiveTexture(int u) { unit = u; }
	@Implementation protected static void glBindTexture(int target, int id) {
		if (unit == GLES20.GL_TEXTURE0 && target == GLES20.GL_TEXTURE_2D) texture = id;
	}
	private static void draw() {
		if (texture != 0 && samplingPrograms.contains(program)) synchronized (drawn) { drawn.add(texture); }
	}
	@Implementation protected static void glDrawArrays(int mode, int first, int count) { draw(); }
	@Implementation protected static void glDrawElements(int mode, int count, int type, Buffer indices) { draw(); }
	@Implementation protected static void glDrawElements(int mode, int count, int type, int offset) { draw(); }

	/** The texture ids drawn with since the last call. */
	public static Set<Integer> takeDrawn() {
		synchronized (drawn) {
			Set<Integer> out = new HashSet<>(drawn);
			drawn.clear();
			return out;
		}
	}
}
