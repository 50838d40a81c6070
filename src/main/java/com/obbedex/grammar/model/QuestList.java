/*
 * Collects Quests from JSON arrays, giving each a running id from nextId. The id is taken before
 * parsing, so rejected entries use up ids as well. Entries that are not objects are skipped.
 * Quests whose longest sentence is over 20 characters are logged and dropped, and parse failures
 * are printed so that the remaining entries still load.
 */
package com.obbedex.grammar.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class QuestList {
	private static final String logTag = "QuestList";
	private Array<Quest> quests = new Array<Quest>();
	private int nextId;

	public QuestList(int nextId) {
		this.nextId = nextId;
	}

	public int getCount() {
		return quests.size;
	}

	public Quest getQuest(int index) {
		return quests.get(index);
	}

	public QuestList addQuests(JsonValue json) {
		JsonValue value;
		Quest quest;
		for (int i = 0, count = json.size; i < count; i++) {
			value = json.get(i);
			if (value == null || !value.isObject())
				continue;
			try {
				quest = new Quest(nextId++, value);
				if (quest.getMaxLength() <= 20) {
					quests.add(quest);
				} else {
					Gdx.app.debug(logTag, "Quest source is too long: " + quest.getSentence().getText());
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		return this;
	}
	
	
}
