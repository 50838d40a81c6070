/*
 * Image button whose reported width and height can be locked to a size derived from its current
 * image and a requested height, keeping the image's ratio; once locked, the overridden size
 * getters return the stored values instead of those from the layout.
 */
package com.obbedex.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class AspectImageButton extends ImageButton {

	/**
	 * NaN means no fixed size, so while a field is NaN its getters fall back to the superclass
	 * value.
	 */
	private float fixedWidth = Float.NaN;
	private float fixedHeight = Float.NaN;

	public AspectImageButton() {
		super((Drawable) null);
	}

	public AspectImageButton(Texture texUp, Texture texDown) {
		super(DrawUtils.toDrawable(texUp), DrawUtils.toDrawable(texDown));

	}

	public AspectImageButton(Drawable newImageUp, Drawable newImageDown, float height) {
		super(newImageUp, newImageDown);

		setFixedHeight(height);
	}

	public AspectImageButton setDisabledTexture(Texture disabledTex, boolean withPressedOffset) {
		return setDisabledImage(DrawUtils.toDrawable(disabledTex), withPressedOffset);
	}

	public AspectImageButton setDisabledImage(Drawable imageDisabled, boolean withPressedOffset) {
		ImageButtonStyle style = getStyle();
		style.imageDisabled = imageDisabled;
		setStyle(style);
		return this;
	}

	public void setFixedHeight(float height) {
		Drawable imageUp = getImage().getDrawable();
		// With no image drawable both fields keep their previous values, so a button built without
		// an image stays unfixed.
		if (imageUp != null) {
			// Width scales by the same factor as height: an image 200 wide and 100 high at height
			// 50 gives dRatio 2 and width 100.
			float dRatio = imageUp.getMinHeight() / height;
			fixedHeight = height;
			fixedWidth = imageUp.getMinWidth() / dRatio;

		}
	}

	@Override
	public float getHeight() {
		return Float.isNaN(fixedHeight) ? super.getHeight() : fixedHeight;
	}

	@Override
	public float getPrefHeight() {
		return Float.isNaN(fixedHeight) ? super.getPrefHeight() : fixedHeight;
	}

	@Override
	public float getPrefWidth() {
		return Float.isNaN(fixedWidth) ? super.getPrefWidth() : fixedWidth;
	}

	@Override
	public float getWidth() {
		return Float.isNaN(fixedWidth) ? super.getWidth() : fixedWidth;
	}

}
