package com.obbedex.scene.help;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.obbedex.scene.AssetBank;
import com.obbedex.scene.HelpSection;

/** A gap between parts: sN is N times the section's spacing, so s2 with spacing 6 gives 12. */
public class SectionItem extends HelpSection.ItemFactory {

	/** Never shown: HelpSection adds only its spacing. */
	public static class SectionContent extends Actor {
		public final float spacing;

		public SectionContent(float spacing) {
			this.spacing = spacing;
		}
	}

	private final HelpSection section;

	public SectionItem(HelpSection section) {
		this.section = section;
	}

	@Override
	public Actor createActor(HelpContent.ItemSpec itemData, AssetBank assets, Skin skin) {
		int count = Integer.parseInt(itemData.type.substring(1));
		return new SectionContent(count * section.getSpacing());
	}

}
