/*
 * Challenge rule: one 60-second clock is set when the round starts and keeps running across
 * questions, because the per-question reset is empty. Misses never end the round. When time runs
 * out the result is SUCCESS, not EXPIRED.
 */
package com.obbedex.grammar.model;

import com.obbedex.core.MatchResult;
import com.obbedex.core.Task;

public class TimedMode extends TimeLimitRule {
	
	public TimedMode() {
		super.setTimeLimit(60);
		super.setMaxAttempts(Integer.MAX_VALUE);
	}
	
	@Override
	protected void onStart(GameRound round) {
		super.onStart(round);
		setTimeLeft(getTimeLimit());
	}

	@Override
	protected void resetTimeLeft(GameRound round, Question question) {
	}
	
	@Override
	protected MatchResult checkResult(GameRound round) {
		if(getTimeLeft()<=0) return MatchResult.SUCCESS;
		return MatchResult.NONE;
	}

	@Override
	protected void onRoundStart(Task task) {
		onStart((GameRound) task);
	}

	@Override
	protected MatchResult evaluate(Task task) {
		return checkResult((GameRound) task);
	}
}
