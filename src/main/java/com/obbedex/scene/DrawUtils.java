/*
 * Static libGDX drawing helpers that draw textures or drawables over an actor's bounds, scaled to
 * a height, or enlarged to cover a rectangle while keeping their ratio. They also fill rectangles
 * with a shape renderer and wrap textures as drawables. Each draw helper does nothing for a null
 * texture or drawable.
 */
package com.obbedex.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class DrawUtils {

	public static void drawTextureAtActor(Actor actor, Batch batch, Texture tex) {
		if (tex != null) {
			batch.draw(tex, actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
		}
	}

	public static void drawTextureScaledHeight(Batch batch, Texture tex, float x, float y, float height) {
		if (tex != null){
			
			// Width follows the texture ratio: a texture 64 wide and 32 high drawn at height 16
			// gives ratio 2 and width 32.
			float ratio = tex.getHeight() / height;
			float texWidth = tex.getWidth() / ratio;
			
			batch.draw(tex, x, y, texWidth, height);
			
		}
	}

	public static void drawTextureCover(Batch batch, Texture texture, float x, float y, float width, float height) {
		if (texture != null) {
			float texWidth = texture.getWidth();
			float texHeight = texture.getHeight();
			float ratioX = texWidth / width;
			float ratioY = texHeight / height;
			// The axis with the smaller ratio fits exactly, and the other axis overflows and is
			// centred by moving the origin back by half the excess. For a 200 by 100 texture in a
			// 100 by 100 box, ratioX 2 is at least ratioY 1, so width becomes 200 and x moves left
			// by 50.
			if (ratioX >= ratioY) {

				float hyp = texWidth / ratioY;
				float dif = hyp - width;
				x -= dif / 2f;
				width += dif;
			} else {

				float hyp = texHeight / ratioX;

				float dif = hyp - height;
				y -= dif / 2f;
				height += dif;
			}

			batch.draw(texture, x, y, width, height);
		}
	}

	/**
	 * Convenience method to fill a rectangle with blending enabled.
	 * <p>
	 * If a batch is given, it is ended before drawing and begun again afterwards.
	 * 
	 * @param batch
	 * @param sr
	 * @param color
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void fillRect(Batch batch, ShapeRenderer sr, Color color, float x, float y, float width, float height) {
		// The batch is ended first so its pending draws are flushed before the shape renderer
		// draws. It is begun again at the end so a caller in the middle of a draw pass can carry
		// on.
		if (batch != null) {
			batch.end();
		}

		// Standard alpha blending lets a translucent colour blend over what is already drawn;
		// blending is switched off again after the rectangle.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		// Auto shape type lets begin() run with no type, and set then picks filled mode.
		sr.setAutoShapeType(true);
		sr.begin();
		sr.set(ShapeRenderer.ShapeType.Filled);
		sr.setColor(color);
		sr.rect(x, y, width, height);
		sr.end();

		Gdx.gl.glDisable(GL20.GL_BLEND);

		if (batch != null) {
			batch.begin();
		}
	}

	/**
	 * wrapper for fillRect which takes an actor.
	 * 
	 * @param batch
	 * @param sr
	 * @param color
	 * @param anActor
	 * @see #fillRect(Batch, ShapeRenderer, Color, float, float, float, float)
	 */
	public static void fillActor(Batch batch, ShapeRenderer sr, Color color, Actor anActor) {
		fillRect(batch, sr, color, anActor.getX(), anActor.getY(), anActor.getWidth(), anActor.getHeight());
	}

	public static void drawDrawableCover(Batch batch, Drawable drawable, float x, float y, float width, float height) {
		if (drawable != null) {
			
			float texWidth = drawable.getMinWidth();
			float texHeight = drawable.getMinHeight();
			float ratioX = texWidth / width;
			float ratioY = texHeight / height;
			// Same cover logic as drawTextureCover, using the drawable's minimum size as its
			// natural size.
			if (ratioX >= ratioY) {

				float hyp = texWidth / ratioY;
				float dif = hyp - width;
				x -= dif / 2f;
				width += dif;
			} else {

				float hyp = texHeight / ratioX;

				float dif = hyp - height;
				y -= dif / 2f;
				height += dif;
			}

			drawable.draw(batch, x, y, width, height);
		}
	}

	public static void drawDrawableCoverActor(Batch batch, Drawable drawable, Actor actor) {
		drawDrawableCover(batch, drawable, actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
	}

	public static void drawDrawableAtActor(Actor actor, Batch batch, Drawable actorImg) {
		if (actorImg != null) {
			actorImg.draw(batch, actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
		}
	}

	/**
	 * Wraps the whole texture in one region; toDrawableOrNull does the same but returns null when
	 * the texture is null.
	 */
	public static TextureRegionDrawable toDrawable(Texture texture) {
		return new TextureRegionDrawable(new TextureRegion(texture));
	}

	public static TextureRegionDrawable toDrawableOrNull(Texture t) {
		return t != null ? new TextureRegionDrawable(new TextureRegion(t)) : null;
	}
	
	public static void exitApp() {
		Gdx.app.exit();
		
	}
	
}
