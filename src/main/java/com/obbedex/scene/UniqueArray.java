/*
 * An Array whose varargs addAll skips elements already present by identity, and whose random uses
 * CoreUtils.randomInt(size).
 */
package com.obbedex.scene;

import com.badlogic.gdx.utils.Array;
import com.obbedex.core.CoreUtils;

public class UniqueArray<T> extends Array<T> {

	@Override
	public void addAll(T... array) {
		for (T t : array) {
			// Checked after each add, so passing [a, a] adds a once.
			if (!contains(t, true))
				add(t);
		}
	}

	@Override
	public T random() {
		return get(CoreUtils.randomInt(size));
	}

}
