/*
 * Owns the shared round objects and picks, for each mode, the deck and time rule that
 * GameRound.start receives. DEFAULT uses the plain Deck with the base TimeLimitRule, CHALLENGE
 * uses a ShuffleDeck with TimedMode, and WRONG uses a WrongOrderDeck with WrongItemRule. All modes
 * share one GameRound, one ScoreKeeper and one WrongAnswers.
 */
package com.obbedex.grammar.model;

import com.obbedex.core.MatchResult;
import com.obbedex.core.Task;
import com.obbedex.core.TaskHolder;

public class RoundController extends TaskHolder {
	private RoundStartHandler startHandler=new RoundStartHandler();

	private Deck normalDeck;
	private TimedMode timedRule;
	
	private ShuffleDeck challengeDeck;
	private WrongItemRule wrongRule;
	private WrongOrderDeck wrongDeck;
	private GameRound round;
	private ScoreKeeper scoreKeeper;

	private TimeLimitRule timeRule;
	private WrongAnswers wrongs;
	
	public RoundController(QuestList quests) {
		this.scoreKeeper=new ScoreKeeper();
		this.round=new GameRound();
		this.timeRule=new TimeLimitRule();

		normalDeck=new Deck(quests);

		this.timedRule=new TimedMode();

		challengeDeck=new ShuffleDeck(quests);

		wrongs=new WrongAnswers();
		// The WRONG deck reads the same list that GameRound adds misses to, so each fill reflects
		// misses from earlier rounds.
		wrongDeck=new WrongOrderDeck(quests, wrongs);
		
		this.wrongRule=new WrongItemRule();
	}

	@Override
	public Task getTask() {
		return getGameRound();
	}

	public boolean stopRound(MatchResult result) {
		return round.stop(result);
	}
	
	public boolean startRound(RoundMode requested) {
		// GameRound.start refuses while a round is running, so any current round is stopped first.
		round.stop(null);

		// A null request repeats the last mode, which is DEFAULT for a round that has never
		// started.
		RoundMode mode=requested==null ? round.getMode() : requested;
		Deck deck=mode==RoundMode.WRONG ? wrongDeck : mode==RoundMode.CHALLENGE ? challengeDeck : normalDeck;
		TimeLimitRule rule=mode==RoundMode.WRONG ? wrongRule : mode==RoundMode.CHALLENGE ? timedRule : timeRule;
		
		if(round.start(startHandler, mode, rule, scoreKeeper, deck, wrongs)){
			return true;
		}else{
			return false;
		}
	}

	public WrongAnswers getWrongs() {
		return wrongs;
	}

	public ScoreKeeper getScoreKeeper() {
		return scoreKeeper;
	}

	public GameRound getGameRound() {
		return round;
	}
}
