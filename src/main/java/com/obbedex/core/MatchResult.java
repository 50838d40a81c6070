package com.obbedex.core;

/**
 * The result of a {@link Task}: NONE while it runs, then the one it stopped with.
 */
public enum MatchResult {
	NONE,
	SUCCESS,
	FAIL,
	EXPIRED;
}
