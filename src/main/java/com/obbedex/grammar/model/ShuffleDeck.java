package com.obbedex.grammar.model;

/**
 * A separate Deck instance, so challenge rounds keep their own draw pile.
 */
public class ShuffleDeck extends Deck {
	public ShuffleDeck(QuestList quests) {
		super(quests);
	}
}
