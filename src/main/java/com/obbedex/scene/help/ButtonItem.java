package com.obbedex.scene.help;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.obbedex.scene.AssetBank;
import com.obbedex.scene.DrawUtils;
import com.obbedex.scene.HelpSection;

/** A link: a button in the skin's default style that opens its address when clicked. */
public class ButtonItem extends HelpSection.ItemFactory {
	private final HelpSection section;

	public ButtonItem(HelpSection section) {
		this.section = section;
	}

	@Override
	public Actor createActor(HelpContent.ItemSpec itemData, AssetBank animator, Skin skin) {
		final String url = itemData.value;
		TextButton button = new TextButton(itemData.label != null ? itemData.label : url, skin);
		button.getLabel().setWrap(true);

		// The section's icon is the pressed look; while the assets do not load it, the skin's
		// own pressed look stays.
		Texture down = loadIcon(animator);
		if (down != null) {
			TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(button.getStyle());
			style.down = DrawUtils.toDrawable(down);
			button.setStyle(style);
		}

		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.net.openURI(url);
			}
		});
		return button;
	}

	/** null when the icon was never loaded: AssetBank's getter throws for an unknown name. */
	private Texture loadIcon(AssetBank animator) {
		try {
			return loadTexture(animator, section.getIconName());
		} catch (RuntimeException e) {
			return null;
		}
	}

}
