package com.obbedex.scene.help;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.obbedex.scene.AssetBank;
import com.obbedex.scene.HelpSection;

/** A paragraph: a label in the skin's "help" style, wrapped at the panel's width. */
public class TextItem extends HelpSection.ItemFactory {

	public TextItem(HelpSection section) {
	}

	@Override
	public Actor createActor(HelpContent.ItemSpec itemData, AssetBank assets, Skin skin) {
		Label label = new Label(itemData.value, skin, "help");
		label.setWrap(true);
		return label;
	}

}
