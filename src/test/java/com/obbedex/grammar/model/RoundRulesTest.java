/*
 * Exercises the round rules on the model alone: a RoundController over three quests parsed from
 * JSON, answers given by choice index through GameRound.answer, and time passed by calling
 * controller.update with seconds. JUnit makes a new instance for each test, so every test starts
 * from a fresh controller, round and mistake list.
 */
package com.obbedex.grammar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.JsonReader;
import com.obbedex.core.MatchResult;

import org.junit.Test;

public class RoundRulesTest {
	/**
	 * Each quest has its sentence with x at the blank (s), the right word (c) and its wrong words
	 * split by semicolons (w).
	 */
	private static final String QUESTS = "[{\"s\":\"She x home.\",\"c\":\"goes\",\"w\":\"go\"},"
			+ "{\"s\":\"They x here.\",\"c\":\"are\",\"w\":\"is;be\"},"
			+ "{\"s\":\"He x a cat.\",\"c\":\"has\",\"w\":\"have\"}]";

	private final RoundController controller = new RoundController(new QuestList(0).addQuests(new JsonReader().parse(QUESTS)));
	private final GameRound round = controller.getGameRound();

	private boolean answerRight() {
		return round.answer(round.getQuestion().getCorrectIndex());
	}

	private boolean answerWrong() {
		return round.answer((round.getQuestion().getCorrectIndex() + 1) % round.getQuestion().getChoiceCount());
	}

	@Test
	public void normalRoundFailsOnOneMissAndListsTheRightWordTwice() {
		controller.startRound(RoundMode.DEFAULT);
		assertTrue(answerRight());
		// The next question's right word is read before the miss, because that is the word the
		// miss lists.
		String right = round.getQuestion().getTargetWord();
		assertFalse(answerWrong());

		assertEquals(MatchResult.FAIL, round.getState());
		assertFalse(round.isStarted());
		assertEquals(1, controller.getScoreKeeper().getNormalRecord());
		assertEquals(2, controller.getWrongs().find(right).count);
		assertEquals(1, controller.getWrongs().size());
	}

	@Test
	public void normalQuestionTimeShrinksWithTheScoreAndRunsOutAsExpired() {
		controller.startRound(RoundMode.DEFAULT);
		answerRight();
		// At score 1 a question lasts 7 s, expiring between 6.9 and 7.1; after 150 right answers
		// the limit lies between 5.4 and 5.6 s, after 400 between 3.9 and 4.1 s.
		controller.update(6.9f);
		assertEquals(MatchResult.NONE, round.getState());
		controller.update(0.2f);
		assertEquals(MatchResult.EXPIRED, round.getState());

		controller.startRound(RoundMode.DEFAULT);
		for (int i = 0; i < 150; i++) answerRight();
		controller.update(5.4f);
		assertEquals(MatchResult.NONE, round.getState());
		controller.update(0.2f);
		assertEquals(MatchResult.EXPIRED, round.getState());

		controller.startRound(RoundMode.DEFAULT);
		for (int i = 0; i < 400; i++) answerRight();
		controller.update(3.9f);
		assertEquals(MatchResult.NONE, round.getState());
		controller.update(0.2f);
		assertEquals(MatchResult.EXPIRED, round.getState());
	}

	@Test
	public void challengeAllowsMissesSucceedsAfterSixtySecondsAndKeepsItsOwnRecord() {
		controller.startRound(RoundMode.CHALLENGE);
		answerRight();
		answerWrong();
		answerRight();
		assertTrue(round.isStarted());
		controller.update(59.5f);
		assertEquals(MatchResult.NONE, round.getState());
		// 60.1 s in all ends the challenge as SUCCESS with a record of 2, the two right answers;
		// the miss takes nothing off.
		controller.update(0.6f);
		assertEquals(MatchResult.SUCCESS, round.getState());

		ScoreKeeper scores = controller.getScoreKeeper();
		assertEquals(2, scores.getChallengeRecord());
		assertEquals(0, scores.getNormalRecord());
		assertTrue(scores.isNewRecord());

		controller.startRound(RoundMode.CHALLENGE);
		answerRight();
		answerRight();
		// Equalling a record of 2 keeps it but is not new; the totals after two rounds of two
		// right answers each are 2 and 4.
		controller.update(61);
		assertEquals(2, scores.getChallengeRecord());
		assertFalse(scores.isNewRecord());
		assertEquals(2, scores.getMatches());
		assertEquals(4, scores.getMatched());
	}

	@Test
	public void mistakeRoundAsksListedWordsAndSucceedsWhenTheListIsEmpty() {
		controller.getWrongs().add("goes", 2);
		controller.getWrongs().add("has", 2);
		controller.startRound(RoundMode.WRONG);
		// The list holds four answers in all (2 + 2): three right answers leave one entry, and the
		// fourth empties it and ends the round.
		for (int i = 0; i < 3; i++) {
			String word = round.getQuestion().getTargetWord();
			assertTrue(word, word.equals("goes") || word.equals("has"));
			answerRight();
		}
		assertEquals(1, controller.getWrongs().size());
		assertTrue(round.isStarted());
		answerRight();
		assertEquals(0, controller.getWrongs().size());
		assertEquals(MatchResult.SUCCESS, round.getState());
	}

	@Test
	public void mistakeRoundMissAddsTwoAgain() {
		controller.getWrongs().add("goes", 2);
		controller.startRound(RoundMode.WRONG);
		answerRight();
		answerWrong();
		assertEquals(MatchResult.FAIL, round.getState());
		// The right answer lowers 2 to 1 and the miss adds 2, giving 3.
		assertEquals(3, controller.getWrongs().find("goes").count);
	}

	@Test
	public void firstRunDrawsTheFirstQuestFirst() {
		for (int i = 0; i < 5; i++) {
			RoundController fresh = new RoundController(new QuestList(0).addQuests(new JsonReader().parse(QUESTS)));
			fresh.startRound(RoundMode.DEFAULT);
			assertEquals("goes", fresh.getGameRound().getQuestion().getTargetWord());
		}
	}

	@Test
	public void questListSkipsBadEntries() {
		QuestList list = new QuestList(0).addQuests(new JsonReader().parse("[7, {\"s\":\"No blank here.\",\"c\":\"a\",\"w\":\"b\"},"
				+ "{\"s\":\"This one is far too long x.\",\"c\":\"is\",\"w\":\"are\"},"
				+ "{\"s\":\"We x tea.\",\"c\":\"like\",\"w\":\"likes;liking\"}]"));
		// Only the last entry survives: 7 is no object, the second has no x and the third is too
		// long. Its blank becomes four x's, as long as like.
		assertEquals(1, list.getCount());
		Quest quest = list.getQuest(0);
		assertEquals("We xxxx tea.", quest.getSentence().getText());
		assertEquals("liking", quest.getSecondWrongWord().getText());
	}
}
