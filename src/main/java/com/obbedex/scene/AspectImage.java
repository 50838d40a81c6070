package com.obbedex.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** The AspectImage builder.
 * <p>
 * Examples
 * <p>
 * final AspectImage image = new AspectImage(....) .setFixedSize(null, 500f);
 * 
 *
 */
public class AspectImage extends Image {
	/**
	 * Null means not fixed, and the size getters fall back to Image's own values.
	 */
	private Float fixedWidth;
	private Float fixedHeight;
	
	public AspectImage() {						
	}
	
	public AspectImage(final Texture tex) {
		super(DrawUtils.toDrawable(tex));
	}
	
	public AspectImage(final Drawable newDrawable, final float height) {
		// A null width fixes only the height, and the width follows the drawable's ratio.
		this(newDrawable, null, height);
	}
	
	/** Creates a new image with the given height
	 * <p>
	 * The width follows the original ratio of the image */
	public AspectImage(final Texture tex, final float height) {
		this(DrawUtils.toDrawable(tex), height);
	}
	
	public AspectImage(final Texture tex, final Float fixedWidth,
			final Float fixedHeight) {
		this(DrawUtils.toDrawable(tex), fixedWidth, fixedHeight);
	}
	
	public AspectImage(final Drawable newDrawable, final Float fixedWidth,
			final Float fixedHeight) {
		super(newDrawable);
		
		setFixedSize(fixedWidth, fixedHeight);
	}
	
	/** Sets the texture for this image, sized to the given height keeping its ratio.
	 * <p>
	 * 
	 * @param tex
	 * @param height
	 * @return this image
	 */
	public AspectImage setTextureHeight(final Texture tex, final float height) {
		return setDrawableHeight(DrawUtils.toDrawable(tex), height);
	}
	
	public AspectImage setDrawableHeight(final Drawable drawable, final float height) {
		setDrawable(drawable);
		pack();
		
		// A 300x150 drawable at height 50 gives ratio 3 and width 100.
		final float dRatio = drawable.getMinHeight()
				/ height;
		
		final float dWidth = drawable.getMinWidth()
				/ dRatio;
		
		setHeight(height);
		setWidth(dWidth);
		
		fixedWidth = dWidth;
		fixedHeight = height;
		
		return this;
	}
	
	/** Sets a new size for this drawable.
	 * <p>
	 * If both fixedWidth and fixedHeight are provided the ratio is ignored and the final size is
	 * fixed. If just one positive dimension is specified, the current aspect ratio is preserved.
	 * Otherwise nothing changes.
	 * 
	 * @param fixedWidth
	 * @param fixedHeight
	 */
	public AspectImage setFixedSize(final Float fixedWidth, final Float fixedHeight) {
		// When both sizes are given they are used as is, even non-positive ones, and the ratio is
		// ignored.
		if (fixedWidth != null && fixedHeight != null) {
			this.fixedWidth = fixedWidth;
			setWidth(fixedWidth);
			this.fixedHeight = fixedHeight;
			setHeight(fixedHeight);
			return this;
		}
		
		if (fixedWidth != null && fixedWidth > 0) {
			
			// The ratio comes from the current size. During construction that is the drawable's
			// own size. A current 200x100 with width 50 gives ratio 4 and height 25.
			final float ratio = getWidth() / fixedWidth;
			this.fixedWidth = fixedWidth;
			setWidth(fixedWidth);
			this.fixedHeight = getHeight() / ratio;
			setHeight(this.fixedHeight);
		} else if (fixedHeight != null && fixedHeight > 0) {
			
			final float ratio = getHeight() / fixedHeight;
			this.fixedHeight = fixedHeight;
			setHeight(fixedHeight);
			this.fixedWidth = getWidth() / ratio;
			setWidth(this.fixedWidth);
			
		}
		// Null or non-positive values leave the size unchanged.
		return this;
	}
	
	/**
	 * The fixed size is kept, so the new texture is shown at the previous fixed size.
	 */
	public void setTexture(final Texture tex) {
		setDrawable(DrawUtils.toDrawable(tex));
	}
	
	@Override
	public float getMaxHeight() {
		// Min, pref and max all report the fixed size. A layout that honours them keeps the image
		// at exactly that size.
		return fixedHeight != null ? fixedHeight
				: super.getMaxHeight();
		
	}
	
	@Override
	public float getMaxWidth() {
		return fixedWidth != null ? fixedWidth
				: super.getMaxWidth();
		
	}
	
	@Override
	public float getMinHeight() {
		return fixedHeight != null ? fixedHeight
				: super.getMinHeight();
		
	}
	
	@Override
	public float getMinWidth() {
		return fixedWidth != null ? fixedWidth
				: super.getMinWidth();
		
	}
	
	@Override
	public float getPrefHeight() {
		return fixedHeight != null ? fixedHeight
				: super.getPrefHeight();
		
	}
	
	@Override
	public float getPrefWidth() {
		return fixedWidth != null ? fixedWidth
				: super.getPrefWidth();
		
	}
	
}
