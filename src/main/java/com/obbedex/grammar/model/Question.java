package com.obbedex.grammar.model;

import com.obbedex.core.CoreUtils;

/**
 * prompts[i] and answers[i] describe the same slot. There are 2 slots, or 3 when the quest has a
 * second wrong word.
 */
public class Question {
	private Word[] prompts = new Word[3];
	private Word[] answers = new Word[3];
	private int correctIndex;
	private int selected=-1;
	private Quest quest;

	public Question() {
		super();
	}
	
	public int getChoiceCount(){
		return answers[2]!=null ? 3 : 2;
	}
	
	public Question setQuest(Quest foundQuest) {
		this.quest = foundQuest;
		build();
		return this;
	}

	public Word getAnswer(int index) {
		return answers[index];
	}

	public int getCorrectIndex() {
		return correctIndex;
	}

	public Word getPrompt(int index) {
		return prompts[index];
	}
	
	public String getTargetWord() {
		return answers[correctIndex].getText();
	}

	// places the correct choice and the wrong ones at random free slots
	public void build() {
		Quest quest=this.quest;
		int count=quest.getSecondWrongWord()!=null ? 3 : 2;
		prompts[0]=prompts[1]=prompts[2]=null;
		answers[0]=answers[1]=answers[2]=null;
		
		// The correct slot is picked first; each wrong word then retries until it finds an empty
		// slot.
		correctIndex=CoreUtils.randomIndex(count);
		prompts[correctIndex]=quest.getSentence();
		answers[correctIndex]=quest.getTarget();

		int pos;

		for(int i=0, range=count-1; i<range; i++){
			do{
				pos=CoreUtils.randomIndex(count);
			}while(prompts[pos]!=null);

			// The first wrong slot uses the first wrong sentence and word; the second, on
			// three-choice quests only, the second ones.
			prompts[pos]=(i==0) ? quest.getWrongSentence() : quest.getSecondWrongSentence();
			answers[pos]=(i==0) ? quest.getWrongWord() : quest.getSecondWrongWord();
		}

		for(int i=0, range=count; i<range; i++){
			// Each word records the slot it landed in during this build.
			prompts[i].setIndex(i);
			answers[i].setIndex(i);
		}
	}
}
