package com.obbedex.core;

public final class Checks {

	private Checks() {
	}

	/**
	 * @throws IllegalArgumentException when the condition is false
	 */
	public static void check(boolean condition) {
		if (!condition) {
			throw new IllegalArgumentException();
		}
	}
}
