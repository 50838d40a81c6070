/*
 * Checks the line format of help text: # lines and blank lines are skipped, the first title line
 * sets the title and later ones are ignored, and each other line becomes an item of type, value
 * and an optional label after |. A bare type gives an empty value; no title gives null.
 */
package com.obbedex.scene.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HelpContentTest {

	@Test
	public void parsesTitleAndOneItemALine() {
		HelpContent content = new HelpContent("# comment\ntitle: How to play\n\nh1: Rounds\ntext: Pick the word.\n"
				+ "image2: help-grammar.png\ni3: help-memory.png | Two right answers\ns2\n"
				+ "a: https://example.org/app | Rate it\ntitle: ignored\n");

		assertEquals("How to play", content.getTitle());
		assertEquals(6, content.getItemCount());
		String[][] expected = { { "h1", "Rounds", null }, { "text", "Pick the word.", null },
				{ "image2", "help-grammar.png", null }, { "i3", "help-memory.png", "Two right answers" },
				{ "s2", "", null }, { "a", "https://example.org/app", "Rate it" } };
		for (int i = 0; i < expected.length; i++) {
			HelpContent.ItemSpec item = content.getItem(i);
			assertEquals(expected[i][0], item.type);
			assertEquals(expected[i][1], item.value);
			assertEquals(expected[i][2], item.label);
		}
		assertNull(new HelpContent("text: no title").getTitle());
	}
}
