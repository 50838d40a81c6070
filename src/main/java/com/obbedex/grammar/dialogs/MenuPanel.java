/*
 * Home menu, laid out as a vertically centered table. The table holds the title image and three
 * mode buttons, each of which plays the click sound and starts a round in its RoundMode. Below
 * them are a label for the count of stored mistakes and a row of share, help, review and exit
 * buttons. Each time the menu is shown, onShow reads the match's wrong list to enable the mistake
 * button and set the label. The exit button and the back key open the same MenuDialog, which is
 * created once in the constructor.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.obbedex.grammar.GameAssets;
import com.obbedex.grammar.MatchScreen;
import com.obbedex.grammar.model.RoundMode;
import com.obbedex.scene.AspectImage;
import com.obbedex.scene.AspectImageButton;
import com.obbedex.scene.DrawUtils;
import com.obbedex.scene.ImageTable;
import com.obbedex.scene.ViewActor;

public class MenuPanel extends ViewActor<MatchScreen> {

	private final static String TAG = "MenuPanel";

	private ImageTable menuTable;
	private AspectImage titleImage;

	private AspectImageButton defaultButton;
	private AspectImageButton challengeButton;
	private AspectImageButton wrongButton;

	private Label mistakeLabel;

	private MenuDialog exitDialog;

	public MenuPanel(final MatchScreen screen) {
		super(screen);
		GameAssets resources = screen.getAssets();
		Skin skin = resources.getUiSkin();

		menuTable = new ImageTable();
		addActor(menuTable);
		titleImage = new AspectImage(resources.getHomeTitleTexture());
		menuTable.addImage(titleImage, 170).padRight(8).row();
		menuTable.addSpacer(50);

		defaultButton = new AspectImageButton(resources.getHomePlayTexture(), resources.getHomePlayDownTexture());
		defaultButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				screen.playButtonClick();
				screen.startRound(RoundMode.DEFAULT);
			}
		});
		menuTable.addImageButton(defaultButton, 70).row();


		menuTable.addSpacer(35);
		challengeButton = new AspectImageButton(resources.getHomeChallengeTexture(), resources.getHomeChallengeDownTexture());
		challengeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				screen.playButtonClick();
				screen.startRound(RoundMode.CHALLENGE);
			}
		});
		menuTable.addImageButton(challengeButton, 70).row();

		menuTable.addSpacer(35);
		wrongButton = new AspectImageButton(resources.getHomeWrongquizTexture(), resources.getHomeWrongquizDownTexture());
		wrongButton.setDisabledTexture(resources.getHomeWrongquizDisabledTexture(), true);
		// Unlike the other mode buttons, this one listens for change events rather than clicks.
		// onShow disables it when no mistakes are stored.
		wrongButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				screen.playButtonClick();
				screen.startRound(RoundMode.WRONG);
			}
		});
		menuTable.addImageButton(wrongButton, 70).row();

		menuTable.addSpacer(2);
		// Placeholder text; onShow replaces it with the mistake count.
		mistakeLabel = new Label("(25 Questions)", skin, "help");
		mistakeLabel.setFontScale(0.45f);
		mistakeLabel.setColor(new Color(0x80a762ff));
		menuTable.add(mistakeLabel).row();

		menuTable.addSpacer(45);
		ImageTable buttons = createActionButtons(resources);
		menuTable.add(buttons).growX().row();

		// Packing fixes the table's height, and onResize keeps that height while centering the
		// table.
		menuTable.pack();

		// Built after the exit listener is attached. The listener reads this field only when
		// clicked, so it opens this instance.
		exitDialog = new MenuDialog(screen);
	}

	private ImageTable createActionButtons(GameAssets resources) {
		ImageTable buttonGroup = new ImageTable();
		// Expanding spacers before, between and after the four buttons spread them evenly across
		// the row.
		buttonGroup.addExpandingSpacer();
		
		AspectImageButton shareButton = new AspectImageButton(resources.getHomeShareTexture(), resources.getHomeShareDownTexture());
		shareButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				getScreen().playButtonClick();
				getScreen().getGameContext().share();
			}
		});
		buttonGroup.addImageButton(shareButton, 55);
		
		
		buttonGroup.addExpandingSpacer();
		
		AspectImageButton helpButton = new AspectImageButton(resources.getHomeHelpTexture(), resources.getHomeHelpDownTexture());

		helpButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				getScreen().playButtonClick();
				getScreen().showHelpState();
			}
		});
		buttonGroup.addImageButton(helpButton, 55);

		buttonGroup.addExpandingSpacer();
		AspectImageButton reviewButton = new AspectImageButton(resources.getHomeReviewTexture(), resources.getHomeReviewDownTexture());
		reviewButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				getScreen().playButtonClick();
				getScreen().getGameContext().openUrl(null);
			}
		});
		buttonGroup.addImageButton(reviewButton, 55);

		// 關閉
		buttonGroup.addExpandingSpacer();
		AspectImageButton exitButton = new AspectImageButton(resources.getHomeExitTexture(), resources.getHomeExitDownTexture());

		exitButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				getScreen().openPopup(exitDialog);
			}
		});

		buttonGroup.addImageButton(exitButton, 55);
		buttonGroup.addExpandingSpacer();

		return buttonGroup;
	}

	@Override
	protected void onResize(float width, float height) {
		super.onResize(width, height);
		float h = menuTable.getHeight();
		// Full width at the packed height, centered vertically: a height of 800 with a table of
		// 600 puts the table at y 100.
		menuTable.setBounds(0, (height - h) / 2, width, h);
	}

	@Override
	protected void onDrawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {
		DrawUtils.drawTextureCover(batch, getScreen().getAssets().getHomeBackgroundTexture(), x, y, width, height);
	}

	@Override
	protected void onShow() {
		MatchScreen screen = getScreen();
		// Read on every show rather than once, so the button and the label follow the current size
		// of the wrong list.
		int size = screen.getMatch().getWrongs().size();

		// The banner is hidden whenever the menu is shown.
		screen.getGameContext().hideBanner();
		// Example: 0 mistakes disables the button and shows "( No mistake )", 1 shows "( 1 mistake
		// )", and 5 shows "( 5 mistakes )".
		wrongButton.setDisabled(size < 1);

		String text = "";
		if (size < 1) {
			text = "( " + "No mistake" + " )";
		} else if (size == 1) {
			text = "( " + "1 mistake" + " )";
		} else {
			text = "( " + size + " mistakes" + " )";
		}
		mistakeLabel.setText(text);
	}

	// 返回鍵：開啟對話框
	@Override
	protected boolean canHandleBack() {
		// Always opens the exit dialog and reports the back key as handled.
		getScreen().openPopup(exitDialog);
		return true;
	}
}
