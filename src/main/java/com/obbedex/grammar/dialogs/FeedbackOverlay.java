/*
 * Keeps three hidden feedback images on a layer that never takes touch input, and moves the hint
 * image upward from a given slot. The pick, drop, update and resize hooks do nothing.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.obbedex.grammar.GameAssets;
import com.obbedex.scene.AspectImage;
import com.obbedex.scene.LayoutGroup;
import com.obbedex.scene.actions.ShakeActions;

public class FeedbackOverlay extends LayoutGroup {
	private static final String TAG = "FeedbackOverlay";

	private Image bottomImage;
	private Image topImage;
	private Image hintImage;

	private Vector2 tmpPoint = new Vector2();

	public FeedbackOverlay(GameAssets assets) {
		loadImages(assets);
		setTouchable(Touchable.disabled);
	}

	private Image addImage(Texture texture, float size) {
		Image image = new AspectImage(texture, size);
		image.setVisible(false);
		addActor(image);
		return image;
	}

	private void loadImages(GameAssets assets) {
		topImage = addImage(assets.getGameMatchEffectTexture(), 100);
		bottomImage = addImage(assets.getGameWrongEffectTexture(), 100);
		hintImage = addImage(assets.getGamePointOneTexture(), 32);
	}

	public void showHintAt(int index, Actor slot) {
		// tmpPoint is set to the slot's top-center and converted in place to stage coordinates, so
		// anchor is that same reused vector.
		Vector2 anchor = slot.localToStageCoordinates(tmpPoint.set(slot.getWidth() / 2, slot.getHeight()));
		// Clearing first lets a new hint replace one still moving; the action gets the anchor, a
		// point 110 units higher and 0.7 as its duration.
		hintImage.clearActions();
		hintImage.addAction(ShakeActions.moveTo(anchor,
				anchor.x, anchor.y + 110f, 0.7f));
	}

	public void onItemPicked(SentenceView item) {
	}

	public void onItemDropped(SentenceView item) {
	}

	@Override
	protected void onUpdated(float delta) {

	}

	@Override
	protected void onResize(float width, float height) {
	}
}
