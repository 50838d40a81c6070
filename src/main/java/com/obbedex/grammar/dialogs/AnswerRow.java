/*
 * Holds three AnswerCell children and lays out two or three of them in a row. showQuestion binds
 * one cell per choice of the round's question, hides the rest and marks the row dirty. The next
 * onUpdated then sizes the visible cells, so the layout runs after binding. animateFeedback shakes
 * a wrongly chosen cell and shows the marks.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.obbedex.grammar.FontSettings;
import com.obbedex.grammar.GameAssets;
import com.obbedex.grammar.model.GameRound;
import com.obbedex.grammar.model.Question;
import com.obbedex.grammar.model.Word;
import com.obbedex.scene.LayoutGroup;
import com.obbedex.scene.actions.ShakeActions;

/**
 * 顯示答案的行
 */
public class AnswerRow extends LayoutGroup {

	private static final String TAG = "AnswerRow";

	private float gap;
	private float padding;
	private float margin;
	private boolean cellsDirty;
	private PlayScreen screen;
	private AnswerCell[] cells;

	public AnswerRow(GameAssets resources, PlayScreen screen) {
		this.screen = screen;
		cells = new AnswerCell[3];
		for (int i = 0; i < cells.length; i++) {
			AnswerCell cell = new AnswerCell(i, resources);
			cells[i] = cell;
			addActor(cell);
		}
	}

	private void layoutCells() {
		boolean triple = cells[2].isVisible();
		int count = triple ? 3 : 2;

		// 扣除外框(4)與選項間距(6)
		float width = getWidth() - 8 - (count - 1) * 6;
		float height = getHeight() - 8;

		float cellSize = width / count;
		float x = 4;

		for (int i = 0; i < count; i++) {
			AnswerCell cell = cells[i];
			cell.setBounds(x, 4, cellSize, height);
			cell.invalidateLayout();
			x += cellSize + 6;
		}
	}

	@Override
	protected void onResize(float width, float height) {
		margin = 4;
		padding = 20;

		height = (height - margin) / 2;// 取高度作為基準

		// 方塊高度
		float cellSize = Math.min(width / 7, height);
		// Shrinks by 1 until six cell sizes plus the 20 padding fit the width. With width 300 and
		// height 150 the start is about 42.9, and 6 × 42.9 + 20 = 277 fits at once.
		while (cellSize * 2 * 2 + cellSize * 2 + padding > width) {
			--cellSize;
		}

		gap = cellSize * 1.5f;
		padding = 4;

	}

	@Override
	public void onDrawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {
	}

	// 顯示答題的方塊
	void showQuestion(GameAssets resources, GameRound round) {
		FontSettings fontSettings = (FontSettings) screen.getSettings();
		Question question = round.getQuestion();
		int i = 0;
		while (i < question.getChoiceCount()) {
			AnswerCell cell = cells[i];
			Word option = question.getAnswer(i);
			cell.setVisible(true);
			cell.bind(resources, fontSettings, option, i == question.getCorrectIndex());
			i++;
		}
		while (i < cells.length) {
			cells[i++].setVisible(false);
		}
		cellsDirty = true;
	}

	// 套用外觀樣式
	void applyTheme(GameAssets resources, FontSettings fontSettings) {
		// Hidden cells are skipped; they get the current font when bind runs for them.
		for (AnswerCell cell : cells) {
			if (cell.isVisible()) {
				cell.setFont(resources.getFont(fontSettings.getFont()));
			}
		}
	}

	void animateFeedback(GameRound round, Question question, int answer, boolean correct) {
		AnswerCell cell = cells[answer];

		cell.clearActions();
		// Only for a wrong answer: the chosen cell shakes, then each visible cell shows its
		// correct or wrong mark. A correct answer only clears the chosen cell's actions.
		if (!correct) {
			cell.addAction(ShakeActions.shake(12, 0.3f));
		}

		if (!correct) {
			for (int i = 0; i < cells.length; i++) {
				AnswerCell fcell = cells[i];
				if (fcell.isVisible()) {
					fcell.showIcon(round);
				}
			}
		}
	}

	@Override
	protected void onUpdated(float delta) {
		if (cellsDirty) {
			cellsDirty = false;
			layoutCells();
		}
	}
}
