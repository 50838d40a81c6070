package com.obbedex.grammar.dialogs;

/**
 * Sound cues for game events. Reordering the constants changes their ordinal values.
 */
public enum SoundEffect {
	/**
	 * 按钮点击
	 */
	BUTTON_CLICK,
	/**
	 * 计时滴答的声音
	 */
	TICK,
	/**
	 * 匹配
	 */
	MATCH,
	/**
	 * 不匹配
	 */
	UNMATCH,
	/**
	 * 成功
	 */
	SUCCESS,
	/**
	 * 失败
	 */
	FAIL;
}
