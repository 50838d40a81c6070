/*
 * Tracks the words the player missed, each with a count. GameRound adds 2 per miss, WrongItemRule
 * takes away 1 per correct answer, and an entry is dropped when it reaches zero. MemoryStore saves
 * the list through serialize and rebuilds it with load.
 */
package com.obbedex.grammar.model;

import com.obbedex.scene.UniqueArray;

public class WrongAnswers {

	private UniqueArray<WrongEntry> entries = new UniqueArray<WrongEntry>();

	public int size() {
		return entries.size;
	}
	
	public WrongEntry getEntry(int index){
		return entries.get(index);
	}
	
	public WrongEntry find(String targetWord){
		for(WrongEntry entry : entries){
			if(entry.text.equals(targetWord)) return entry;
		}
		return null;
	}
	
	public void add(String targetWord, int count) {
		WrongEntry entry=find(targetWord);
		
		if(entry!=null){
			entry.count+=count;
		}else{
			entry=new WrongEntry();
			entry.text=targetWord;
			entry.count=count;
			entries.add(entry);
		}
	}

	// comma separated pairs of text and count
	public String serialize() {
		StringBuilder s=new StringBuilder();
		WrongEntry entry;
		for(int i=0, count=entries.size; i<count; i++){
			entry=entries.get(i);
			s.append(entry.text);
			s.append(',');
			s.append(entry.count);
			// Entries ("go", 2) and ("went", 1) give "go,2,went,1" with no trailing comma.
			if(i<count-1) s.append(',');
		}
		
		return s.toString();
	}
	
	public boolean remove(String targetWord){
		WrongEntry entry=find(targetWord);
		// The count is lowered before the test, so an entry at 3 drops to 2 and stays; only the
		// step to 0 removes it and returns true.
		if(entry==null || --entry.count!=0) return false;
		entries.removeValue(entry, true);
		return true;
	}

	public void load(String serialized) {
		WrongEntry entry;
		entries.clear();
		
		// A null or empty string leaves the list empty, because it was cleared above.
		if(serialized==null || serialized.length()<=0) return;
		
		String[] parts=serialized.split(",");
		// An odd trailing part has no count and is ignored: "go,2,went" loads only "go".
		int count=parts.length/2;
		
		for(int i=0; i<count; i++){
			entry=new WrongEntry();
			entry.text=parts[i*2];
			// A count that is not a number makes parseInt throw NumberFormatException.
			entry.count=Integer.parseInt(parts[i*2+1]);
			entries.add(entry);
		}
	}
	
	public static class WrongEntry{
		public String text;
		public int count;
	}
}
