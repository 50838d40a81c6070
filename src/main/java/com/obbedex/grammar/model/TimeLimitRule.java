/*
 * Per-question clock and result rule for DEFAULT rounds, and the base of TimedMode and
 * WrongItemRule. Each new question resets timeLeft, and GameRound subtracts frame time through
 * consumeTime. checkResult fails the round once misses reach maxAttempts (1 by default) and
 * expires it when time has run out. A correct answer dispatches one point with the score keeper as
 * the Effect, and onEvent passes it to ScoreKeeper.addScore.
 */
package com.obbedex.grammar.model;

import com.obbedex.core.Effect;
import com.obbedex.core.MatchResult;
import com.obbedex.core.Task;
import com.obbedex.core.TaskHandler;

public class TimeLimitRule extends TaskHandler{
	private float timeLimit = 7;
	private float timeLeft;
	private int maxAttempts = 1;

	public float getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(float budget) {
		this.timeLimit = budget;
	}
	
	public void setMaxAttempts(int count) {
		this.maxAttempts=count;
	}
	
	protected void onStart(GameRound round) {
	}

	@Override
	protected void onEvent(Task task, Effect effect, Object event, int amount) {
		addScore((GameRound)task, effect, event, amount);
	}

	protected void addScore(GameRound round, Effect effect, Object event, int amount) {
		((ScoreKeeper)effect).addScore(amount);
	}

	// shrinks with the round score, never below four
	void resetTimeLeft(GameRound round, Question question) {
		// A limit of 7 with a round score of 150 gives 7 - 1.5 = 5.5 seconds. A round score of 300
		// or more keeps it at 4.
		this.timeLeft=Math.max(4, timeLimit-round.getScoreKeeper().getRoundScore()/100f);
	}

	void onAnswer(GameRound round, Question question, int selectedIndex) {
		dispatch(round, round.getScoreKeeper(), selectedIndex, 1);
	}

	public boolean isCorrect(Question question, int selectedAnswer) {
		return question.getCorrectIndex()==selectedAnswer;
	}

	public float getTimeLeft() {
		return timeLeft;
	}

	@Override
	protected void onRoundStart(Task task) {
		onStart((GameRound) task);
	}

	@Override
	protected com.obbedex.core.MatchResult evaluate(Task task) {
		return checkResult((GameRound) task);
	}
	
	void onWrong(GameRound round, Question question, int selectedIndex) {
	}
	
	protected MatchResult checkResult(GameRound round) {
		// Misses are checked before time, so a miss ends the round with FAIL even when time has
		// also run out.
		if(round.getWrongCount()>=maxAttempts) return MatchResult.FAIL;
		if(timeLeft<=0){
			setLabel("Time-out.");
			return MatchResult.EXPIRED;
		}
		return MatchResult.NONE;
	}
	
	protected void setTimeLeft(float timeLeft) {
		this.timeLeft=timeLeft;
	}

	void consumeTime(float delta) {
		// The delta is subtracted as is, so timeLeft can go below zero.
		this.timeLeft-=delta;
	}
}
