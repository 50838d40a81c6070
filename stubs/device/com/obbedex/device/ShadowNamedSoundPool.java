// Stands in for the device's SoundPool driver: like Robolectric's own SoundPool shadow, plus it
// gives sounds loaded from asset file descriptors (as libGDX's AndroidSound does) their own ids
// and remembers which asset each id is, so the device can tell which sound was played.
package com.obbedex.device;

import android.media.SoundPool;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowNamedSoundPool extends ShadowSoundPool {
	private static final AtomicInteger fdIds = new AtomicInteger(1_000_000);
	private final Map<Integer, String> names = new ConcurrentHashMap<>();
	/** Names of the sounds played since the last {@link #takePlayed()}, from every pool. */
	private static final List<String> played = new ArrayList<>();

	@Implementation
	protected int _load(FileDescriptor fd, long offset, long length, int priority) {
		int id = fdIds.getAndIncrement();
		String path = Device.assetAt(offset, length);
		names.put(id, path.substring(path.lastIndexOf('/') + 1));
		return id;
	}

	@Override
	@Implementation
	protected int load(String path, int priority) {
		int id = super.load(path, priority);
		names.put(id, new java.io.File(path).getName());
		return id;
	}

	@Override
	@Implementation
	protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int session) {
		String name = names.get(soundId);
		synchronized (played) {
			played.add((name != null ? name : "sound#" + soundId) + (loop != 0 ? " (loop)" : ""));
		}
		return super._play(soundId, left, right, priority, loop, rate, session);
	}

	public static List<String> takePlayed() {
		synchronized (played) {
			List<String> out = new ArrayList<>(played);
			played.clear();
			return out;
		}
	}
}
