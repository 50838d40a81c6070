package com.obbedex.scene;

/**
 * The panel property an EffectAction animates.
 */
public enum Target {
	/** The content scale; 1 is full size. */
	SCALE,
	/** The top padding of a panel whose content is pinned to the bottom; 0 shows the content, 1 puts it just below. */
	BOTTOM_GRAVITY
}
