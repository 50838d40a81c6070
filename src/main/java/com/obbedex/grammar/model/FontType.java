/*
 * Two font choices, saved by MemoryStore as 1 and 2.
 */
package com.obbedex.grammar.model;

public enum FontType {
	FONT_1,
	FONT_2;
}
