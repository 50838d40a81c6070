/*
 * Holds a text split into single-character strings for letter-by-letter display, plus the slot
 * index that Question.build assigns. A null text gives no letters and a length of 0. equals
 * compares only the text.
 */
package com.obbedex.grammar.model;

public class Word {
	private String text;
	private String[] letters;
	public final int length;
	private int index;
	
	public Word(String text) {
		this.text=text;
		
		if(text!=null){
			letters=new String[text.length()];
			for (int i = 0; i < letters.length; i++) {
				letters[i]=text.substring(i, i+1);
			}
			length=letters.length;
		}else{
			letters=new String[0];
			length=0;
		}
	}
	
	public int getIndex(){
		return index;
	}
	
	public String getLetter(int position){
		// Positions past the end give an empty string rather than an exception; a negative
		// position still throws.
		if(position>=letters.length) return "";
		return letters[position];
	}
	
	public String getText() {
		return text;
	}
	public boolean isHidden(int pos) {
		// True for the x characters that Quest writes into the gap.
		return "x".equals(letters[pos]);
	}
	
	void setIndex(int index) {
		this.index=index;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj==this) return true;
		if(!(obj instanceof Word)) return false;
		
		if(text==null){
			return ((Word)obj).text == null; 
		}else{
			return text.equals(((Word)obj).text);
		}
	}
	
	@Override
	public String toString() {
		return text;
	}
}
