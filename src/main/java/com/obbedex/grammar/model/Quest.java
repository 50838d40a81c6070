/*
 * Parses one JSON object into a fill-in-the-gap quest. "s" is the sentence with x marking the gap,
 * "c" is the correct word, and "w" holds one wrong word or two separated by ';'. For each
 * candidate word, the x in the sentence is widened to a run of x as long as that word, so every
 * sentence shows a gap of the right size. maxLength is the longest of these sentences; QuestList
 * uses it to drop quests that are too long.
 */
package com.obbedex.grammar.model;

import com.badlogic.gdx.utils.JsonValue;

public class Quest {
	private Word sentence;
	private Word targetWord;
	private Word wrongWord;
	private Word secondWrongWord;
	private Word wrongSentence;
	private Word secondWrongSentence;
	private int id;
	private int maxLength;
	/**
	 * Entry n holds n x characters, so words up to 12 letters are covered. A longer word makes the
	 * lookup throw, and QuestList then skips the quest.
	 */
	private static final String[] placeholders = new String[] { "", "x", "xx", "xxx", "xxxx", "xxxxx", "xxxxxx", "xxxxxxx", "xxxxxxxx", "xxxxxxxxx", "xxxxxxxxxx", "xxxxxxxxxxx", "xxxxxxxxxxxx" };
	private boolean endsWithDot;

	public Quest(int id, JsonValue value) {
		super();
		this.id = id;
		if (value != null) {
			parse(value);
		}
	}

	public int getMaxLength() {
		return maxLength;
	}

	protected void parse(JsonValue value) {
		String sourceText = value.getString("s");

		// The exception ends parsing; QuestList catches it and the quest is not added.
		if (sourceText.indexOf("x") < 0) {
			throw new RuntimeException("x is not included: " + sourceText);
		}
		
		targetWord=new Word(value.getString("c"));
		
		String answerText=value.getString("w");
		
		if(answerText.contains(";")){
			// A second part after ';' becomes the second wrong word and gives the quest three
			// choices.
			String[] parts=answerText.split(";");
			wrongWord=new Word(parts[0]);
			secondWrongWord=new Word(parts[1].length()>0 ? parts[1]:null);
		}else{
			wrongWord=new Word(answerText);
		}
		
		
		String text = sourceText.replaceAll("x", placeholders[targetWord.length]);
		sentence=new Word(text);
		
		text=sourceText.replaceAll("x", placeholders[wrongWord.length]);
		wrongSentence=new Word(text);
		
		maxLength=Math.max(sentence.length, wrongSentence.length);
		
		if(secondWrongWord!=null) {
			text=sourceText.replaceAll("x", placeholders[secondWrongWord.length]);
			secondWrongSentence=new Word(text);
			maxLength=Math.max(maxLength, secondWrongSentence.length);
		}

		this.endsWithDot = sourceText.endsWith(".");
	}

	public Word getSentence() {
		return sentence;
	}

	public Word getWrongSentence() {
		return wrongSentence;
	}
	
	public Word getSecondWrongSentence() {
		return secondWrongSentence;
	}


	public Word getTarget() {
		return targetWord;
	}

	public Word getWrongWord() {
		return wrongWord;
	}
	
	public Word getSecondWrongWord() {
		return secondWrongWord;
	}
	
	@Override
	public String toString() {
		return "(" + id + " : " + targetWord + " : " + wrongWord + ")";
	}
}
