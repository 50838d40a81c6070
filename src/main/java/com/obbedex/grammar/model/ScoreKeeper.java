/*
 * Keeps the current round score, the best score for each record kind, and totals over all rounds.
 * It acts as the Effect that the time rule dispatches points to: addScore raises both roundScore
 * and matched. When a round ends, onRoundResult raises the challenge record for CHALLENGE rounds
 * and the normal record otherwise, which covers DEFAULT and WRONG. MemoryStore restores and saves
 * these numbers.
 */
package com.obbedex.grammar.model;

import com.obbedex.core.Effect;
import com.obbedex.core.MatchResult;

public class ScoreKeeper extends Effect {
	private int roundScore;
	private int normalRecord;
	private int challengeRecord;
	private boolean newRecord;
	// totals over all rounds: correct answers and finished rounds
	private int matched;
	private int matches;
	
	public int getRecord(GameRound round){
		if(round.getMode()==RoundMode.CHALLENGE) return challengeRecord;
		return normalRecord;
	}
	
	void onRoundResult(GameRound round, MatchResult state) {
		// The old record is read before the update, so the two can be compared afterwards.
		int record=getRecord(round);
		
		if(round.getMode()==RoundMode.CHALLENGE){
			challengeRecord=Math.max(challengeRecord, roundScore);
		}else{
			normalRecord=Math.max(normalRecord, roundScore);
		}
		
		// With a record of 12, a round score of 15 sets newRecord; a round score equal to 12 does
		// not.
		newRecord=getRecord(round)>record;
		matches++;
	}
	
	void resetRoundScore(GameRound round) {
		roundScore=0;
	}

	public void setNormalRecord(int record) {
		this.normalRecord=record;
	}
	
	public void setChallengeRecord(int record) {
		this.challengeRecord=record;
	}
	
	public int getRoundScore(){
		return roundScore;
	}
	
	void addScore(int score){
		roundScore+=score;
		matched+=score;
	}

	public int getNormalRecord() {
		return normalRecord;
	}

	public int getChallengeRecord() {
		return challengeRecord;
	}

	public boolean isNewRecord() {
		return newRecord;
	}

	public int getMatched() {
		return matched;
	}

	public void setMatched(int matched) {
		this.matched=matched;
	}

	public int getMatches() {
		return matches;
	}

	public void setMatches(int matches) {
		this.matches=matches;
	}

	/** No round has finished yet. */
	public boolean isFirstRun() {
		return matches==0;
	}
}
