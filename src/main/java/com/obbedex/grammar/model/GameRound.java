/*
 * Runs one round of questions as a Task. start takes the deck, time rule, score keeper and wrong
 * list that RoundController picked, refills the deck, resets the round score and, if the task is
 * running, draws the first question. answer checks a choice through the rule and records a miss in
 * the wrong list. It then reshuffles the question's slots, tells the listener, lets the rule
 * settle the state, and draws the next question while the round is still started. Each frame
 * onProgress runs the rule's clock and re-checks the state. The score keeper serves as the round's
 * Effect and receives every finished result.
 */
package com.obbedex.grammar.model;

import com.obbedex.core.Checks;
import com.obbedex.core.Effect;
import com.obbedex.core.MatchResult;
import com.obbedex.core.Task;

import java.lang.ref.WeakReference;

public class GameRound extends Task {
	private Question question;
	private ScoreKeeper scores;
	private TimeLimitRule rule;
	private RoundStartHandler starter;
	private RoundMode mode=RoundMode.DEFAULT;
	private Deck deck;
	private WrongAnswers wrongs;
	/**
	 * The listener is held weakly, so the round does not keep it reachable; every use goes through
	 * currentListener and skips calls once it has been collected.
	 */
	private WeakReference<RoundListener> listener;
	private int roundCount=0;
	private int wrongCount=0;
	private String correctText, wrongText;

	private void startNextQuestion() {
		Question question=deck.draw();
		this.question=question;
		
		RoundListener listener=currentListener();
		
		roundCount++;
		
		rule.resetTimeLeft(this, question);
		
		if(listener!=null) listener.onQuestionStart(this, question);
	}
	
	public Deck getDeck() {
		return deck;
	}
	
	public WrongAnswers getWrongs() {
		return wrongs;
	}
	
	public RoundListener currentListener() {
		return listener!=null ? listener.get() : null;
	}

	@Override
	protected void onProgress(float elapsed, float delta) {
		if(roundCount>0){
			rule.consumeTime(delta);
			
			RoundListener listener=currentListener();
			// spentTime is the limit minus the time left. With a limit of 7 and a round score of
			// 300, resetTimeLeft starts at 4, so the first tick already reports about 3 seconds
			// spent.
			if(listener!=null) listener.onTick(this, rule.getTimeLimit()-rule.getTimeLeft(), delta);
			resolveState();
		}
	}

	public void setRoundListener(RoundListener listener) {
		this.listener=listener!=null ? new WeakReference<GameRound.RoundListener>(listener) : null;
	}

	public boolean answer(int selectedIndex) {
		Checks.check(selectedIndex>=0 && selectedIndex<3);
		
		Question question=this.question;
		
		// No current question, or index 2 on a two-choice question, returns false without counting
		// a miss or drawing a new question.
		if(question==null || (selectedIndex>=question.getChoiceCount())) return false;
		
		boolean correct=rule.isCorrect(question, selectedIndex);
		
		// correctText is set on both branches, and WrongItemRule uses it as the key. wrongText
		// changes only on a miss.
		correctText=question.getAnswer(question.getCorrectIndex()).getText();
		
		if(correct){
			rule.onAnswer(this, question, selectedIndex);
		}else{
			wrongText=question.getAnswer(selectedIndex).getText();
			wrongCount++;
			// Each miss adds 2 to the count for the correct word. WrongAnswers.remove takes away
			// only 1 per correct answer, so the word must be answered right twice in a WRONG round
			// before it leaves the list.
			wrongs.add(correctText, 2);
			rule.onWrong(this, question, selectedIndex);
		}
		
		// build places the choices at new random slots, so the texts and slot indexes above had to
		// be read before this call.
		question.build();
		
		RoundListener listener=currentListener();
		if(listener!=null) listener.onAnswered(this, question, selectedIndex, correct);
		
		// The state is settled before drawing, so an answer that ends the round with FAIL or
		// EXPIRED draws no further question.
		resolveState();
		if(isStarted()) startNextQuestion();
		return correct;
	}

	public boolean start(RoundStartHandler handler, RoundMode mode, TimeLimitRule rule, ScoreKeeper scores, Deck deck, WrongAnswers wrongs) {
		// A round that is still running is not restarted; RoundController.startRound stops it
		// first.
		if(isStarted()) return false;
		this.starter=handler;
		this.mode=mode;
		this.rule=rule;
		this.scores=scores;
		this.deck=deck;
		this.wrongs=wrongs;
		this.wrongCount=0;
		// At -1, the first startNextQuestion brings the count to 0. onProgress only counts time
		// above 0, so the clock starts running from the second question.
		this.roundCount=-1;
		this.question=null;
		
		deck.refill(mode, this.scores.isFirstRun());

		handler.onStart(this);
		rule.onStart(this);
		scores.resetRoundScore(this);
		
		reset();
		
		// Returns true and draws a question only when reset has left the task started.
		if(isStarted()){
			startNextQuestion();
			return true;
		}else{
			return false;
		}
	}

	@Override
	public EventListener getEventListener() {
		return currentListener();
	}

	@Override
	protected void onStateChanged(MatchResult state) {
		// NONE is not an outcome, so records and the finished-round count change only for real
		// results.
		if(state!=MatchResult.NONE) this.scores.onRoundResult(this, state);
		super.onStateChanged(state);
	}

	@Override
	protected Effect createEffect() {
		return scores;
	}

	@Override
	protected MatchResult computeState() {
		return rule.checkResult(this);
	}
	
	public RoundMode getMode() {
		return mode;
	}

	public Question getQuestion() {
		return question;
	}

	public ScoreKeeper getScoreKeeper() {
		return scores;
	}
	
	public int getRoundCount() {
		return roundCount;
	}

	public float getTimeBudget() {
		return rule.getTimeLimit();
	}

	public float getTimeLeft() {
		return rule.getTimeLeft();
	}

	public String getWrongText() {
		return this.wrongText;
	}

	public String getCorrectText() {
		return this.correctText;
	}

	public int getWrongCount() {
		return wrongCount;
	}

	public static interface RoundListener extends EventListener{
		void onTick(GameRound round, float spentTime, float delta);
		void onQuestionStart(GameRound round, Question question);
		void onAnswered(GameRound round, Question question, int answer, boolean correct);
	}
}
