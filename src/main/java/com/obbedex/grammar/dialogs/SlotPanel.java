/*
 * Places up to three SentenceView answer slots in a column. onResize derives the unit size and
 * slot height from the panel size. showOptions binds the current question's choices and hides
 * unused slots, and layoutSlots then positions the visible slots on the next onUpdated.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.obbedex.grammar.FontSettings;
import com.obbedex.grammar.GameAssets;
import com.obbedex.grammar.model.GameRound;
import com.obbedex.grammar.model.Question;
import com.obbedex.scene.LayoutGroup;
import com.obbedex.scene.actions.ShakeActions;

public class SlotPanel extends LayoutGroup {
	private SentenceView[] slots;
	private Group container;
	private PlayScreen screen;
	private boolean dirty;

	private float unitSize;
	private float gap;
	private float slotHeight;

	public SlotPanel(GameAssets assets, PlayScreen screen) {
		this.screen = screen;

		this.slots = new SentenceView[3];
		for (int i = 0; i < slots.length; i++) {
			SentenceView option = new SentenceView(assets, i, 10);
			slots[i] = option;
			addActor(option);
		}

		container = new Group();
		addActor(container);
		container.setVisible(false);
	}

	private void layoutSlots() {
		float containerWidth = getWidth();
		float containerHeight = getHeight();
		float slotWidth = unitSize * 10;

		// Each slot is two slot heights plus 20, so a slotHeight of 100 gives 220.
		float height = slotHeight * 2 + 16 + 4;
		
		// 判断第三个选项框是否可见，如果可见，就是3个，否则只有2个选项框
		int slotCount = 3;
		if (slots[2].isVisible()) {
			slotCount = 3;
		} else {
			slotCount = 2;
		}

		float vgap = slotCount > 2 ? gap : (gap * 2);
		float x = (containerWidth - slotWidth) / 2;
		// The lowest slot sits at 0.6 of the spare height. With a container of 1000 and three
		// slots of 220 and gap 20, that is (1000 - 660 - 40) * 0.6 = 180. Two slots use a doubled
		// gap of 40.
		float y = (containerHeight - (height) * slotCount - (slotCount - 1) * vgap) * 0.6f;

		for (int index = slotCount - 1; index >= 0; index--) {
			SentenceView view = slots[index];
			view.setBounds(x, y, slotWidth, height);
			view.invalidateLayout();

			y += height + vgap;
		}

		// 如果最上面的选项框的Y坐标小于16，就缩小高度重新计算
		while (slots[slotCount - 1].getY() < 16) {
			height -= 4;
			y = (containerHeight - (height) * slotCount - (slotCount - 1) * vgap) * 0.6f;
			for (int index = slotCount - 1; index >= 0; index--) {
				SentenceView view = slots[index];
				view.setBounds(x, y, slotWidth, height);
				view.invalidateLayout();
				y += height + vgap;
			}
		}
	}

	public SentenceView getSlot(int index) {
		return slots[index];
	}

	@Override
	protected void onResize(float width, float height) {
		gap = 20;
		unitSize = width / 10.8f;

		float preferHeight = unitSize * 3 / 2;
		slotHeight = preferHeight;
		// 缩小选项高度，直到三个选项能放进可用高度
		while (slotHeight > unitSize) {
			float containerHeight = 2 * slotHeight * 3 + gap * 2;
			if (containerHeight > height)
				slotHeight--;
			else {
				break;
			}
		}
	}

	void showOptions(GameAssets assets, GameRound round) {
		FontSettings fontSettings = (FontSettings) screen.getSettings();

		Question entry = round.getQuestion();
		// getChoiceCount indexes the three-slot array directly, so it must not exceed 3.
		int questionCount = entry.getChoiceCount();
		int i = 0;
		for (; i < questionCount; i++) {
			SentenceView view = slots[i];
			view.setVisible(true);
			view.bindWords(assets, fontSettings, entry.getPrompt(i),
					entry.getAnswer(i),
					i == round.getQuestion().getCorrectIndex());
		}

		for (; i < slots.length; i++) {
			slots[i].setVisible(false);
		}

		// Layout waits for the next onUpdated, which then reads the visibility of slots[2] to
		// choose two or three rows.
		dirty = true;
	}

	void refreshSlots(GameAssets assets, FontSettings settings) {
		for (SentenceView view : slots) {
			if (view.isVisible()) {
				view.setFont(assets.getFont(settings.getFont()));
			}
		}
	}

	void highlightSlot(GameRound round, Question entry, int slot, boolean right) {
		SentenceView panel = slots[slot];
		panel.clearActions();
		// A right choice only stops the slot's running actions. A wrong one shakes the slot and
		// marks the result on every visible slot.
		if (!right) {
			panel.addAction(ShakeActions.shake(12, 0.3f));

			for (int i = 0; i < slots.length; i++) {
				SentenceView iter = slots[i];
				if (iter.isVisible()) {
					iter.showResultMark(round);
				}
			}
		}
	}

	public boolean isAnimating() {
		for (SentenceView optionView : slots) {
			if (optionView.hasActions())
				return true;
		}

		return false;
	}

	@Override
	protected void onUpdated(float delta) {
		if (dirty) {
			dirty = false;
			layoutSlots();
		}
	}
}
