/*
 * Round modes; RoundController maps each one to a deck and a time rule.
 */
package com.obbedex.grammar.model;

public enum RoundMode {
	DEFAULT,
	CHALLENGE,
	WRONG;
}
