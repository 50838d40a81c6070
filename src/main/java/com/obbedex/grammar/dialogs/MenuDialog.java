/*
 * Asks the player to confirm leaving the app from a MatchScreen. Yes clears the saved start mode
 * in the game memory and exits. No and the back key both call requestBack to close the dialog with
 * no other effect. The content is one ImageTable with a background; fillLayoutPoint packs it to
 * its preferred size and onResize stretches it to the bounds it is given.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.obbedex.grammar.GameAssets;
import com.obbedex.grammar.MatchScreen;
import com.obbedex.scene.AspectImage;
import com.obbedex.scene.AspectImageButton;
import com.obbedex.scene.ClickablePanel;
import com.obbedex.scene.DrawUtils;
import com.obbedex.scene.ImageTable;
import com.obbedex.scene.LayoutGroup;
import com.obbedex.scene.Target;

public class MenuDialog extends ClickablePanel<MatchScreen> {
	public MenuDialog(MatchScreen screen) {
		// Null options mean no Options object is created, and createContent ignores options
		// anyway.
		super(screen, null);
		setMinScale(0.9f);
		setGap(150);
	}

	@Override
	protected void onShow() {
		super.onShow();
	}

	@Override
	public Action getDismissAction(int stateId) {
		// Uses the same scale actions as the result dialog, and stateId does not change the
		// animation.
		return createAction(Target.SCALE, 1, 0.5f, 0.1f);
	}

	@Override
	public Action getShowAction() {
		return createAction(Target.SCALE, 0.5f, 0.2f);
	}

	@Override
	protected boolean canHandleBack() {
		requestBack();
		return true;
	}

	@Override
	protected LayoutGroup createContent(MatchScreen screen,
			ClickablePanel.Options options) {
		return new MenuContent(screen.getAssets());
	}

	class MenuContent extends LayoutGroup {
		private ImageTable contentTable;
		private AspectImageButton yesButton;
		private AspectImageButton noButton;
		private AspectImage titleImage;
		private AspectImage textImage;

		MenuContent(GameAssets assets) {
			contentTable = new ImageTable();
			contentTable.pad(10, 20, 30, 20);
			contentTable.setBackgroundImage(assets.getConfirmBackgroundDrawable());
			addActor(contentTable);

			titleImage = new AspectImage(assets.getConfirmTitleTexture(), 50);
			// Title and text span both columns, so the yes and no buttons below can share one row.
			contentTable.addImage(titleImage, 50).colspan(2).row();
			contentTable.addSpacer(20);

			textImage = new AspectImage(assets.getConfirmTextTexture(), 50);
			contentTable.addImage(textImage, 50).colspan(2).row();
			contentTable.addSpacer(30);

			yesButton = new AspectImageButton(assets.getConfirmYesTexture(),
					assets.getConfirmYesDownTexture());
			yesButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The saved round mode is cleared before the app is told to exit.
					getScreen().getGameContext().getMemory().clearStartMode();
					DrawUtils.exitApp();
				}
			});
			// padRight keeps yes apart from no, which follows in the same row.
			contentTable.addImageButton(yesButton, 50).padRight(16f);

			noButton = new AspectImageButton(assets.getConfirmNoTexture(),
					assets.getConfirmNoDownTexture());
			noButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Closes only this dialog; nothing is cleared.
					requestBack();
				}
			});
			contentTable.addImageButton(noButton, 50);
		}

		@Override
		protected void onDrawBackground(Batch batch, float parentAlpha, float x,
				float y, float width, float height) {
		}

		@Override
		protected void onUpdated(float delta) {
		}

		@Override
		protected void onResize(float width, float height) {
			contentTable.setBounds(0, 0, width, height);
		}

		@Override
		protected void fillLayoutPoint(float parentWidth, float parentHeight, Vector2 size) {
			// The packed preferred size becomes the dialog size reported through size.
			contentTable.pack();
			size.set(contentTable.getWidth(), contentTable.getHeight());
		}
	}
}
