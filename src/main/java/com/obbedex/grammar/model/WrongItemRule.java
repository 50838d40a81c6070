/*
 * Rule for WRONG rounds. Each correct answer lowers that word's count in WrongAnswers, and when
 * the count reaches zero the question leaves the deck. The round succeeds once the list is empty;
 * otherwise the base miss limit and per-question clock apply.
 */
package com.obbedex.grammar.model;

import com.obbedex.core.MatchResult;
import com.obbedex.core.Task;

public class WrongItemRule extends TimeLimitRule {

	@Override
	void onAnswer(GameRound round, Question question, int selectedIndex) {
		super.onAnswer(round, question, selectedIndex);
		
		// once its count reaches zero the entry leaves the wrong list and the deck
		WrongAnswers wrongs=round.getWrongs();
		// GameRound sets correctText before calling onAnswer, so the key is the word just
		// answered.
		String key=round.getCorrectText();
		if(wrongs.remove(key)){
			round.getDeck().removeQuestion(key);
		}
		
	}
	
	@Override
	protected MatchResult checkResult(GameRound round) {
		if(round.getWrongs().size()==0) return MatchResult.SUCCESS;
		return super.checkResult(round);
	}
	
	@Override
	void onWrong(GameRound round, Question question, int selectedIndex) {
		super.onWrong(round, question, selectedIndex);
	}

	@Override
	protected MatchResult evaluate(Task task) {
		return checkResult((GameRound) task);
	}
}
