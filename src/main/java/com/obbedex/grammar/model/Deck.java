/*
 * Hands out Questions, one built per Quest, without repeats until the pile is used up. draw pops
 * from a shuffled remaining pile and refills it from all questions when it is empty. refill runs
 * at round start: on a first run it resets the pile so the first listed quest comes out first, and
 * otherwise it tops the pile up only when it is nearly empty. WrongOrderDeck overrides drawFrom
 * and fill.
 */
package com.obbedex.grammar.model;

import com.badlogic.gdx.utils.Array;

public class Deck {
	private Array<Question> questions=new Array<Question>();
	private Array<Question> remaining=new Array<Question>();
	
	public Deck(QuestList list) {
		Question question;
		for(int i=0, count=list.getCount(); i<count; i++){
			question=new Question();
			question.setQuest(list.getQuest(i));
			this.questions.add(question);
		}
	}

	public Question draw() {
		return drawFrom(questions, remaining);
	}
	
	protected Question drawFrom(Array<Question> questions, Array<Question> remaining){
		if(remaining.isEmpty()) {
			remaining.addAll(questions);
			remaining.shuffle();
		}

		// pop takes from the end, which is why fill appends the question that must come out first.
		return remaining.pop();
	}

	public void refill(RoundMode mode, boolean firstRun) {
		if (firstRun) remaining.clear();
		fill(firstRun, questions, remaining);
	}

	public void removeQuestion(String targetWord) {
		// The scan runs from the end, so only the match nearest the top of the pile is removed.
		for(int i=remaining.size-1; i>=0 ; i--){
			if(remaining.get(i).getTargetWord().equals(targetWord)) {
				remaining.removeIndex(i);
				break;
			}
		}
	}

	protected void fill(boolean firstRun, Array<Question> questions, Array<Question> remaining) {
		if(firstRun){
			// the first question goes to the end so it is drawn first
			Question scrapped=null;
			remaining.addAll(questions);
			if(firstRun) scrapped=remaining.removeIndex(0);
			remaining.shuffle();
			if(firstRun) remaining.add(scrapped);
		}else if(remaining.size<questions.size/10){
			remaining.addAll(questions);
			remaining.shuffle();
		}
	}
}
