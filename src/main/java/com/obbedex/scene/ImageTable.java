/*
 * A scene2d Table that adds images and image buttons at a fixed cell height with width kept in
 * proportion, adds empty spacer cells, and draws an optional Drawable background tinted by the
 * table's colour and parent alpha before the Table's own background.
 */
package com.obbedex.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ImageTable extends Table {
	private Drawable background;
	private boolean stretchBackground;
	public Cell addImage(Image image, float height) {
		if (image.getImageHeight() <= 0) {
			image.pack();
		}
		// Width keeps the aspect ratio: a 200x100 image at height 50 gives scale 2 and width 100.
		float scale = image.getImageHeight() / height;
		float width = image.getImageWidth() / scale;
		Cell cell = add(image).width(width).height(height);
		return cell;
	}

	public Cell addImageButton(ImageButton button, float height) {
		Image image = button.getImage();
		if (image.getImageHeight() <= 0) {
			image.pack();
		}
		float scale = image.getImageHeight() / height;
		float width = image.getImageWidth() / scale;
		Cell cell = add(button).width(width).height(height);
		return cell;
	}

	public void addSpacer(float size) {
		// Ends the row, so the next cell starts a new line under the spacer.
		add().height(size).row();
	}
	public void setBackgroundImage(Drawable drawable) {
		this.background = drawable;
		stretchBackground = true;
	}
	public Cell addExpandingSpacer() {
		return add().expandX();
	}
	@Override
	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
		if (background != null) {
			Color color = getColor();
			float a = color.a;
			// The tint takes parent alpha into account; afterwards the batch gets back the table's
			// unmultiplied colour.
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			if (stretchBackground) DrawUtils.drawDrawableAtActor(this, batch, background);
			else DrawUtils.drawDrawableCoverActor(batch, background, this);
			batch.setColor(color.r, color.g, color.b, a);
		}
		super.drawBackground(batch, parentAlpha, x, y);
	}

}
