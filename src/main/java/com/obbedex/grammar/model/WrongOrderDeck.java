/*
 * Deck for WRONG rounds. fill rebuilds the pile from the first question whose target word matches
 * each WrongAnswers entry, whatever the first-run flag. draw walks the pile with a cursor instead
 * of popping, so questions come back until WrongItemRule removes them.
 */
package com.obbedex.grammar.model;

import com.badlogic.gdx.utils.Array;

public class WrongOrderDeck extends Deck {
	private WrongAnswers wrongs;
	private int cursor=0;
	
	public WrongOrderDeck(QuestList list, WrongAnswers wrongs) {
		super(list);
		this.wrongs=wrongs;
	}
	
	@Override
	protected Question drawFrom(Array<Question> questions, Array<Question> remaining) {
		int size=remaining.size;
		// The min keeps the index in range after removals. With a size of 3 and a cursor of 2, one
		// removal makes the index 1, and the cursor becomes (2+1)%2 = 1.
		Question question=remaining.get(Math.min(cursor, size-1));
		cursor=(cursor+1)%size;
		return question;
	}
	
	protected void fill(boolean firstRun, Array<Question> questions, Array<Question> remaining) {
		WrongAnswers.WrongEntry entry;
		Question question;
		
		remaining.clear();
		for(int i=0; i<wrongs.size(); i++){
			entry=wrongs.getEntry(i);
			
			for(int j=0; j<questions.size; j++){
				question=questions.get(j);
				// getTargetWord returns the correct answer's text whatever slot it sits in, so it
				// matches the key that GameRound records.
				if(question.getTargetWord().equals(entry.text)){
					remaining.add(question);
					break;
				}
			}
		}
		
		remaining.shuffle();
	}
}
