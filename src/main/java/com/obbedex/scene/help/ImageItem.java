package com.obbedex.scene.help;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.obbedex.scene.AspectImage;
import com.obbedex.scene.AssetBank;
import com.obbedex.scene.HelpSection;

/** An image from help/, its width later capped by HelpSection.layoutItems after its scale. */
public class ImageItem extends HelpSection.ItemFactory {

	/** The image with the scale that layoutItems reads to cap its width. */
	public static class ScaledImage extends AspectImage {
		public final float scale;

		public ScaledImage(Texture texture, float scale) {
			super(texture);
			this.scale = scale;
		}
	}

	private final float scale;

	public ImageItem(HelpSection section, float scale) {
		this.scale = scale;
	}

	@Override
	public Actor createActor(HelpContent.ItemSpec itemData, AssetBank assets, Skin skin) {
		return new ScaledImage(loadTexture(assets, itemData.value), scale);
	}

}
