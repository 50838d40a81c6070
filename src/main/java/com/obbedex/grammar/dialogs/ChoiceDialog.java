/*
 * Builds the end-of-round result dialog on a MatchScreen: a title chosen by the challenge flag,
 * the best score and the round score, and continue and home buttons. The content is built once in
 * createContent. fillLayoutPoint rereads the current round's ScoreKeeper on each layout pass, so
 * the labels and record image match the latest round before the dialog size is reported. Home and
 * the back key both dismiss with 9999, and onDismissed turns that into a return to the menu.
 * Continue closes the dialog and starts the next round itself.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.obbedex.grammar.GameAssets;
import com.obbedex.grammar.MatchScreen;
import com.obbedex.grammar.model.GameRound;
import com.obbedex.grammar.model.ScoreKeeper;
import com.obbedex.scene.AspectImage;
import com.obbedex.scene.AspectImageButton;
import com.obbedex.scene.ClickablePanel;
import com.obbedex.scene.DrawUtils;
import com.obbedex.scene.ImageTable;
import com.obbedex.scene.LayoutGroup;
import com.obbedex.scene.Target;

public class ChoiceDialog extends ClickablePanel<MatchScreen> {
	public ChoiceDialog(MatchScreen screen, boolean challenge) {
		// Options are passed only when challenge is true, and createContent turns options != null
		// back into that flag.
		super(screen, challenge ? new Options() : null, true);
		setMinScale(0.95f);
		setGap(150);
	}

	@Override
	protected boolean canHandleBack() {
		// Back acts like the home button. 9999 leads to the menu in onDismissed.
		dismiss(9999);
		return true;
	}

	@Override
	protected void onDismissed(int button) {
		// 9999 returns to the menu and 10000 continues with a null round mode. Any other code does
		// nothing here.
		if (button == 9999) {
			getScreen().showMenuState();
		} else if (button == 10000) {
			getScreen().startRound(null);
		}
	}

	@Override
	public Action getDismissAction(int mode) {
		// Dismiss and show use the same scale actions as MenuDialog, and mode is not consulted, so
		// every dismiss code animates alike.
		return createAction(Target.SCALE, 1, 0.5f, 0.1f);
	}

	@Override
	public Action getShowAction() {
		return createAction(Target.SCALE, 0.5f, 0.2f);
	}

	@Override
	protected LayoutGroup createContent(MatchScreen screen,
			ClickablePanel.Options options) {
		return new ChoiceContent(screen.getAssets(), options != null);
	}

	/**
	 * Lays the result out as nested ImageTables: contentTable holds the title, then a scoreTable
	 * with a background and the record and score rows, then buttonTable with the two stacked
	 * buttons.
	 */
	class ChoiceContent extends LayoutGroup {
		private ImageTable contentTable;
		private ImageTable scoreTable;
		private ImageTable buttonTable;
		private AspectImageButton continueButton;
		private AspectImageButton homeButton;
		private AspectImage titleImage;
		private AspectImage recordImage;
		private AspectImage scoreImage;
		private Label recordLabel;
		private Label scoreLabel;

		ChoiceContent(GameAssets assets, boolean challenge) {
			contentTable = new ImageTable();
			contentTable.pad(16, 50, 40, 50);
			addActor(contentTable);

			Texture titleTexture = challenge ? assets.getResultChallengeTexture()
					: assets.getResultTimeoutTexture();
			titleImage = new AspectImage(titleTexture);
			int marginTop = 35;
			// With challenge set the title gets a top margin of 45 instead of 35.
			if (challenge) {
				marginTop += 10;
			}
			contentTable.addImage(titleImage, marginTop).row();
			contentTable.addSpacer(15);

			scoreTable = new ImageTable();
			scoreTable.padLeft(20).padRight(20).padTop(20).padBottom(20);
			scoreTable.setBackgroundImage(DrawUtils.toDrawable(assets.getResultContentBackgroundTexture()));
			contentTable.add(scoreTable).row();

			recordImage = new AspectImage(assets.getResultBestTexture());
			scoreTable.addImage(recordImage, 30).row();
			scoreTable.addSpacer(4);

			// Both number labels start empty, and fillLayoutPoint sets their text and color.
			recordLabel = new Label(null, assets.getUiSkin(), "number");
			recordLabel.setColor(Color.WHITE);
			scoreTable.add(recordLabel).row();
			scoreTable.addSpacer(16);

			scoreImage = new AspectImage(assets.getResultScoreTexture());
			scoreTable.addImage(scoreImage, 30).row();
			scoreTable.addSpacer(4);

			scoreLabel = new Label(null, assets.getUiSkin(), "number");
			scoreLabel.setColor(Color.WHITE);
			scoreTable.add(scoreLabel).colspan(2).row();

			contentTable.addSpacer(30);
			buttonTable = new ImageTable();
			contentTable.add(buttonTable).row();

			continueButton = new AspectImageButton(
					assets.getResultContinueTexture(),
					assets.getResultContinueDownTexture());
			continueButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					MatchScreen screen = getScreen();
					screen.playButtonClick();
					// Closes the dialog, then starts a new round with a null mode directly from
					// this listener.
					requestBack();
					getScreen().startRound(null);
				}
			});
			buttonTable.addImageButton(continueButton, 60).row();

			buttonTable.addSpacer(30);

			homeButton = new AspectImageButton(assets.getResultHomeTexture(),
					assets.getResultHomeDownTexture());
			homeButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					MatchScreen screen = getScreen();
					screen.playButtonClick();
					// Uses the same code as the back key, so onDismissed sends the player to the
					// menu.
					dismiss(9999);
				}
			});
			buttonTable.addImageButton(homeButton, 60)
					.row();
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
			// The score table takes 60% of the width or the title's width, whichever is larger,
			// but never more than the content width. With width 500 and a 320-wide title, max(300,
			// 320) gives 320; a 600-wide title is capped at 500.
			float minWidth = Math.max(width * 0.6f, titleImage.getWidth());
			contentTable.getCell(scoreTable).width(Math.min(width, minWidth));
			contentTable.setBounds(0, 0, width, height);
		}

		/**
		 * Runs before the dialog is sized. It refreshes the record title, both numbers and their
		 * colors from the current round, packs contentTable and returns its size through size.
		 */
		@Override
		protected void fillLayoutPoint(float parentWidth, float parentHeight,
				Vector2 size) {
			MatchScreen screen = getScreen();
			GameRound round = getScreen().getMatch().getGameRound();
			ScoreKeeper scoreKeeper = round.getScoreKeeper();
			// A new record switches the record title to the new texture and turns both numbers
			// yellow; otherwise the best texture and white are set. Both branches set every value,
			// so an earlier pass leaves nothing behind.
			boolean isBest = scoreKeeper.isNewRecord();

			Texture recordTitle = isBest ? screen.getAssets()
					.getResultNewTexture() : screen.getAssets()
					.getResultBestTexture();
			recordImage.setTextureHeight(recordTitle, 30);
			recordLabel.setColor(isBest ? Color.YELLOW : Color.WHITE);
			recordLabel.setText(scoreKeeper.getRecord(round));

			scoreLabel.setColor(isBest ? Color.YELLOW : Color.WHITE);
			scoreLabel.setText(scoreKeeper.getRoundScore());

			// Packing after the text changes makes the new label widths count in the reported
			// size.
			contentTable.pack();
			size.set(contentTable.getWidth(), contentTable.getHeight());
		}
	}
}
