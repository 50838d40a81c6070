/*
 * Turns a link line of help content into a text button in the skin's default style, and a click
 * hands the line's value to the platform's network module to open.
 */
package com.obbedex.scene.help;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.obbedex.scene.AssetBank;
import com.obbedex.scene.HelpSection;

/** A link: a button in the skin's default style that opens its address when clicked. */
public class ButtonItem extends HelpSection.ItemFactory {

	public ButtonItem(HelpSection section) {
	}

	@Override
	public Actor createActor(HelpContent.ItemSpec itemData, AssetBank assets, Skin skin) {
		final String url = itemData.value;
		// With no label the button shows the value itself, and wrapping lets a long value break
		// over lines.
		TextButton button = new TextButton(itemData.label != null ? itemData.label : url, skin);
		button.getLabel().setWrap(true);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.net.openURI(url);
			}
		});
		return button;
	}

}
