package com.obbedex.grammar.model;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Parsed from JSON: "s" is the sentence with an x blank, "c" the correct word, "w" one or two
 * wrong words separated by ';'.
 */
public class Quest {
	private Word questionWord;
	private Word targetWord;
	private Word prefixWord;
	private Word suffixWord;
	private Word answerWord;
	private Word altAnswerWord;
	private int id;
	private int maxLength;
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

		// The exception is caught by QuestList, which skips the entry.
		if (sourceText.indexOf("x") < 0) {
			throw new RuntimeException("x is not included: " + sourceText);
		}
		
		targetWord=new Word(value.getString("c"));
		
		String answerText=value.getString("w");
		
		if(answerText.contains(";")){
			// A second part after ';' becomes the suffix and gives the quest three choices.
			String[] parts=answerText.split(";");
			prefixWord=new Word(parts[0]);
			suffixWord=new Word(parts[1].length()>0 ? parts[1]:null);
		}else{
			prefixWord=new Word(answerText);
		}
		
		
		String text = sourceText.replaceAll("x", placeholders[targetWord.length]);
		questionWord=new Word(text);
		
		text=sourceText.replaceAll("x", placeholders[prefixWord.length]);
		answerWord=new Word(text);
		
		// QuestList drops quests whose longest sentence exceeds 20 characters.
		maxLength=Math.max(questionWord.length, answerWord.length);
		
		if(suffixWord!=null) {
			text=sourceText.replaceAll("x", placeholders[suffixWord.length]);
			altAnswerWord=new Word(text);
			maxLength=Math.max(maxLength, altAnswerWord.length);
		}

		this.endsWithDot = sourceText.endsWith(".");
	}

	public Word getQuestion() {
		return questionWord;
	}

	public Word getAnswer() {
		return answerWord;
	}
	
	public Word getAltAnswer() {
		return altAnswerWord;
	}


	public Word getTarget() {
		return targetWord;
	}

	public Word getPrefix() {
		return prefixWord;
	}
	
	public Word getSuffix() {
		return suffixWord;
	}
	
	@Override
	public String toString() {
		return "(" + id + " : " + targetWord + " : " + prefixWord + ")";
	}
}
