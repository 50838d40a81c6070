package com.obbedex.scene.help;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.obbedex.scene.AssetBank;
import com.obbedex.scene.HelpSection;

/** A heading in the "help" style: h1 is drawn 1.5 times as large, h2 1.25 times, h3 as text. */
public class HeadingItem extends HelpSection.ItemFactory {

	public HeadingItem(HelpSection section) {
	}

	@Override
	public Actor createActor(HelpContent.ItemSpec itemData, AssetBank assets, Skin skin) {
		int level = Integer.parseInt(itemData.type.substring(1));
		Label label = new Label(itemData.value, skin, "help");
		label.setFontScale(1 + (3 - level) * 0.25f);
		label.setWrap(true);
		return label;
	}

}
