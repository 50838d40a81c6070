/*
 * One answer button in the answer row. It draws a centered label over a two-layer key bar
 * background and holds hidden correct and wrong marks. bind fills the cell for a new question and
 * clears its selection and marks. onResize shrinks the font to fit the width, and onDrawBackground
 * draws the layers and places the label by the selected flag. showIcon then reveals the mark that
 * matches the correct flag given at bind.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.obbedex.grammar.FontSettings;
import com.obbedex.grammar.GameAssets;
import com.obbedex.grammar.model.FontType;
import com.obbedex.grammar.model.GameRound;
import com.obbedex.grammar.model.Word;
import com.obbedex.scene.AspectImage;
import com.obbedex.scene.LayoutGroup;

public class AnswerCell extends LayoutGroup {

	private static final String TAG = "AnswerCell";

	private Label label;
	/**
	 * Fixed position in the row, from 0 to 2. PlayScreen.selectAnswer passes it to the round as
	 * the chosen answer.
	 */
	private int index;
	private Drawable background;
	private Drawable selectedBackground;
	private Word option;
	private boolean correct;
	private boolean selected;

	private AspectImage correctIcon;
	private AspectImage wrongIcon;

	public AnswerCell(int index, GameAssets resources) {
		this.index = index;

		label = new Label(null, new Label.LabelStyle(resources.getFont(FontType.FONT_2), Color.WHITE));

		addActor(label);
		label.setAlignment(Align.center);//置中
		label.setTouchable(Touchable.disabled);

		selectedBackground = resources.getKeybarShadowDrawable();
		initIcons(resources);
	}

	private void initIcons(GameAssets resources) {
		correctIcon = new AspectImage(resources.getGameMatchMarkTexture());
		correctIcon.setVisible(false);
		addActor(correctIcon);

		wrongIcon = new AspectImage(resources.getGameFailMarkTexture());
		wrongIcon.setVisible(false);
		addActor(wrongIcon);
	}

	public int getIndex() {
		return index;
	}

	public AnswerCell setOption(Word option) {
		if (option != this.option) {
			this.option = option;
		}

		return this;
	}

	public AnswerCell setSelected(boolean selected) {
		if (selected != this.selected) {
			this.selected = selected;
		}
		return this;
	}

	@Override
	protected void onResize(float width, float height) {
		// 調整字體大小：依寬度逐步縮小，最低為原本的一半
		float unit = findParentScreen().getScaledUnit();
		float factor = 1;
		float startSpace = 6;
		float endSpace = 6;
		float paddings = startSpace + endSpace;
		width = width - paddings;
		label.setFontScale(unit * factor);

		// Example: a cell 100 wide leaves 88 after paddings, so the font shrinks in steps of 0.02
		// until the preferred width is at most 78, or the factor falls below 0.5.
		while (factor >= 0.5f && label.getPrefWidth() + 10 > width) {
			factor -= 0.02f;
			label.setFontScale(factor * unit);
		}

	}

	@Override
	public void onDrawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {

		float space = 3;
		width -= space;
		height -= space;

		x += space;


		// When not selected, the shadow is drawn at the inset position and the face 3 left and 3
		// up of it. When selected, only the shadow drawable is drawn, at the shadow's spot.
		Drawable backgroundTxt = selected ? selectedBackground : background;
		// 先畫出底圖
		if (!selected && selectedBackground != null) {
			selectedBackground.draw(batch, x, y, width, height);
		}

		// 再畫背景
		if (backgroundTxt != null) {
			backgroundTxt.draw(batch, selected ? x: x-3, selected ? y : y+3, width, height);
		}



		// The label bounds follow the selected state on each frame. With height 90 the offset is
		// 10, so the label sits at y 16 when not selected, and at x 3, y 13 when selected, moving
		// with the face.
		float offset = height / 9;

		float labelX = selected ? 3 : 0;
		float labelY = !selected ? offset+6 : offset+3;
		label.setBounds(labelX, labelY, width, height - offset);



	}

	@Override
	protected void onUpdated(float delta) {

	}

	void setFont(BitmapFont font) {
		Label.LabelStyle style = label.getStyle();
		style.font = font;
		label.setStyle(style);
	}

	void bind(GameAssets resources, FontSettings fontSettings, Word option, boolean correct) {
		// The cast requires the cell to sit inside a PlayScreen, whose backgroundIndex picks the
		// key bar drawable together with the option's own index.
		PlayScreen playScreen = (PlayScreen) findParentScreen();
		BitmapFont font = resources.getFont(fontSettings.getFont());

		// 設定選項文字
		setOption(option);
		label.setText(option.getText());
		// 正確選項
		this.correct = correct;
		// 設定選項樣式
		background = resources.getKeybarDrawable(playScreen.backgroundIndex, option.getIndex());
		// Clearing the selection and both marks keeps a reused cell from showing the previous
		// question's state.
		selected = false;
		correctIcon.setVisible(false);
		wrongIcon.setVisible(false);
		// 設定字型
		setFont(font);
	}



	void showIcon(GameRound round) {
		AspectImage icon = correct ? correctIcon : wrongIcon;
		float spacing = 0.8f;
		// The mark is 80% of the cell height and centered: a cell 96 wide and 100 high gets an 80
		// square at x 8, y 10.
		float size = getHeight() * spacing;
		// 位置
		float x = (getWidth() - size) / 2;
		float y = (getHeight() - size) / 2;
		icon.setBounds(x, y, size, size);
		icon.setVisible(true);
	}
}
