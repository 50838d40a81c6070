package com.obbedex.scene.help;

import com.badlogic.gdx.utils.Array;

/**
 * One help text parsed into a title and a list of items, one item a line.
 * <p>
 * Format:
 * <pre>
 * # a comment; comments and blank lines are skipped
 * title: How to play
 * TYPE: VALUE
 * TYPE: VALUE | LABEL
 * TYPE
 * </pre>
 * The type is the text before the first ':' and VALUE the rest, trimmed; a '|' splits off a
 * LABEL, so text and headings cannot hold a '|'. The types are the ids HelpSection registers:
 * <ul>
 * <li>{@code text: words} and {@code h1: words} (h1 to h3): a paragraph or a heading</li>
 * <li>{@code image: help-x.png} (image, image2 to image5): an image file loaded from help/</li>
 * <li>{@code i1: help-x.png | words} (i1 to i10): an icon with words beside it</li>
 * <li>{@code a: https://address | words}: a link; without a label it shows the address</li>
 * <li>{@code s2} (s1 to s20): a gap of that many spacing units, no value needed</li>
 * </ul>
 * Only the first title line counts. A line of unknown type is kept and dropped by HelpSection.
 */
public class HelpContent {

	/** One line of help content. */
	public static class ItemSpec {
		public final String type;
		/** The words of text and headings, an image or icon file, a link's address. */
		public final String value;
		/** The words beside an icon or on a link; null when the line has no '|'. */
		public final String label;

		ItemSpec(String type, String value, String label) {
			this.type = type;
			this.value = value;
			this.label = label;
		}
	}

	private String title;
	private Array<ItemSpec> items = new Array<ItemSpec>();

	public HelpContent(String text) {
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) continue;

			String type = line, value = "", label = null;
			int colon = line.indexOf(':');
			if (colon >= 0) {
				type = line.substring(0, colon).trim();
				value = line.substring(colon + 1).trim();
			}

			if (type.equals("title")) {
				if (title == null) title = value;
				continue;
			}

			int bar = value.indexOf('|');
			if (bar >= 0) {
				label = value.substring(bar + 1).trim();
				value = value.substring(0, bar).trim();
			}
			items.add(new ItemSpec(type, value, label));
		}
	}

	/** null when the text has no title line. */
	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return items.size;
	}

	public ItemSpec getItem(int index) {
		return items.get(index);
	}

}
