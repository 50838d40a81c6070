/*
 * The view shown during a round. onAttach builds the progress bar, the timer and counter rows,
 * four icon buttons, the AnswerRow, the SlotPanel and a FeedbackOverlay, and onResize stacks them
 * from the top down with the answer row at the bottom. As the round's listener it reacts to ticks,
 * new questions, answers and the end of the match. A new question only sets a flag; onUpdated
 * shows it, on a fresh background, once the slot panel stops animating. onUpdated reads the round
 * stored by setMatch, so setMatch must come first.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.obbedex.core.CoreUtils;
import com.obbedex.core.Effect;
import com.obbedex.core.MatchResult;
import com.obbedex.core.Task;
import com.obbedex.grammar.FontSettings;
import com.obbedex.grammar.GameAssets;
import com.obbedex.grammar.MatchScreen;
import com.obbedex.grammar.model.GameRound;
import com.obbedex.grammar.model.Question;
import com.obbedex.grammar.model.RoundMode;
import com.obbedex.grammar.model.WrongAnswers;
import com.obbedex.grammar.tools.SelectionTool;
import com.obbedex.scene.AspectImage;
import com.obbedex.scene.DrawUtils;
import com.obbedex.scene.EffectPlayer;
import com.obbedex.scene.ImageTable;
import com.obbedex.scene.UpdateGate;
import com.obbedex.scene.ViewActor;
import com.obbedex.scene.input.InputController;

public class PlayScreen extends ViewActor<MatchScreen> implements GameRound.RoundListener {

	private final static String TAG = "PlayScreen";

	private GameRound match;

	private ProgressBar progressBar;
	private AspectImage soundButton;
	private AspectImage musicButton;
	private AspectImage helpButton;
	private AspectImage pauseButton;
	private ImageTable timerRow;
	private AspectImage timerIcon;
	private Label timerLabel;

	private ImageTable counterRow;
	private AspectImage counterIcon;
	private Label counterLabel;
	private AnswerRow answerRow;
	private SlotPanel questionPanel;

	private FeedbackOverlay footer;

	// 選擇的物件
	private Actor selectedActor;
	/**
	 * Public so AnswerCell.bind can pick key bar drawables that match the current background.
	 * onUpdated changes it for each new question.
	 */
	public int backgroundIndex = 0;
	private float bannerSpace = 0;
	
	/**
	 * Set by onQuestionStart and cleared only when onUpdated shows the question. A request made
	 * during a slot animation therefore waits for the animation to end.
	 */
	private boolean needsNewQuestion = false;
	
	// 顯示動畫中
	private boolean animating = false;

	/**
	 * Reused on each frame for the timer and counter text.
	 */
	private StringBuilder timerText = new StringBuilder("00:00");
	private StringBuilder counterText = new StringBuilder("0/1");

	private Color warningColor = new Color(0xffcc66ff);
	private Color accentColor = new Color(0xff4500ff);

	private EffectPlayer effects = new EffectPlayer();

	public PlayScreen(MatchScreen screen) {
		super(screen);
	}

	private void requestNext() {
		needsNewQuestion = true;

	}

	public void updateBannerSpace() {
		float space = getScreen().getGameContext().getDensityUnit();
		// Lays out again only when the space kept for the banner has changed.
		if (space != bannerSpace) {
			bannerSpace = space;
			requestLayout();
		}
		
	}

	public boolean isPlaying() {
		// Answers count as playable only when a round is set and ready and no slot animation is
		// running.
		return match != null && match.isReady() && !questionPanel.isAnimating();
	}

	@Override
	protected void onResize(float width, float height) {

		// The layout depends on the round's mode, so it has to run again after the mode changes;
		// onShow requests it.
		boolean challenge = match != null && match.getMode() == RoundMode.CHALLENGE;
		float spacer = getScreen().getScaledInset();

		// ProgressBar
		float current = height - spacer - 10;
		// Example: a height of 800 with an inset of 20 puts the 10 high bar at y 770, and with 32
		// high buttons the button row sits at y 728.
		progressBar.setBounds(0, current, width, 10);
		progressBar.invalidateLayout();

		// 顯示各項按鈕
		float top = current - 10;
		float buttonSize = soundButton.getHeight();
		top -= buttonSize;
		soundButton.setPosition(16, top);
		float left = soundButton.getWidth() + 16 + 16;
		musicButton.setPosition(left, top);
		left += musicButton.getWidth() + 16;
		helpButton.setPosition(left, top);
		// In challenge mode the pause button drops to a second line, 10 below the sound button.
		// Otherwise it follows the help button on the same line.
		if (challenge) {
			pauseButton.setPosition(16, top - (musicButton.getHeight() + 10));
		} else {
			left += helpButton.getWidth() + 16;
			pauseButton.setPosition(left, top);
		}

		// 只在Challenge模式顯示timerRow
		timerRow.setVisible(challenge);
		// The height given to the timer row: the label height plus 8 in challenge mode, otherwise
		// 6.
		float headerH;
		if (challenge) {
			headerH = timerLabel.getHeight() + 8;
		} else {
			headerH = 6;
		}

		if (challenge) {

			timerRow.setBounds(16, current - headerH, width - 32, headerH);

		}


		// 顯示題號的tablerow
		float h = counterRow.getPrefHeight();
		counterRow.setBounds(16, current - headerH - h, width - 32, h);


		// AnswerRow : 顯示答案按鈕
		h = 150;
		// A fixed strip 150 high at the bottom holds the answer cells.
		answerRow.setBounds(0, 0, width, h);
		answerRow.invalidateLayout();

		// QuestionPanel：位於AnswerRow上方
		h = h + 4;
		current = current - headerH - 40;
		float space = 8;
		float bottom = h + space;
		// This value is the panel's height, not its top. With current 770 and headerH 6, current
		// becomes 724 and the height is 724 - 162 = 562, so the panel runs from y 154 up to y 716.
		float top2 = current - bottom;

		questionPanel.setBounds(0, h, width, top2);
		questionPanel.invalidateLayout();
	}

	@Override
	public void onDrawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {
		// The texture follows backgroundIndex, so it changes with each new question.
		DrawUtils.drawTextureAtActor(this, batch, getResources().getGameBackgroundTexture(backgroundIndex));
	}

	public void selectAnswer(Actor actor) {
		// The actor must be an AnswerCell or a SentenceView; each gives an index into the
		// question's choices.
		int answer = actor instanceof AnswerCell ? ((AnswerCell) actor).getIndex() : ((SentenceView) actor).getIndex();
		// Stored before match.answer so the chosen actor is in place for any onEvent hint that the
		// round raises for this answer; onEvent places the footer hint at this actor.
		selectedActor = actor;
		match.answer(answer);
	}

	@Override
	public void onEvent(Task task, Effect effect, Object data, int event) {
		footer.showHintAt(event, selectedActor);
	}

	public void setMatch(GameRound round) {
		match = round;
		// A new round starts with the full time budget and nothing spent.
		progressBar.setProgress(match.getTimeBudget(), 0);
	}

	@Override
	public void onTick(GameRound round, float spentTime, float delta) {
		progressBar.setProgress(round.getTimeBudget(), spentTime);

	}

	public void onMatchStopped(final GameRound round, final MatchResult result) {

		Gdx.app.debug(TAG, "Match STOPPED: " + result);
		// A null result does nothing. Otherwise the sound and the result dialog follow after 1
		// second, or at once when time expired, and the round gets the same delay.
		if (result != null) {
			// 時間到則不延遲
			float delay = result == MatchResult.EXPIRED ? 0 : 1;
			addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {

				@Override
				public void run() {
					getScreen().playSound(result == MatchResult.SUCCESS ? SoundEffect.SUCCESS : SoundEffect.FAIL);
					getScreen().selectState(round);
				}
			})));

			round.setDelay(delay);

		}
	}

	@Override
	public void onQuestionStart(GameRound round, Question question) {
		requestNext(); //請求新的

	}

	@Override
	public void onAnswered(GameRound round, Question question, int answer, boolean correct) {
		// The slot and answer cell feedback run first. The sound and the footer effect then depend
		// on the result and use the slot of the same index.
		questionPanel.highlightSlot(round, question, answer, correct);
		answerRow.animateFeedback(round, question, answer, correct);

		// correct才掉落，錯誤沒有掉落
		if (correct) {
			getScreen().playSound(SoundEffect.MATCH);
			footer.onItemDropped(questionPanel.getSlot(answer));
		} else {
			getScreen().playSound(SoundEffect.UNMATCH);
			footer.onItemPicked(questionPanel.getSlot(answer));
		}
	}

	@Override
	protected void onAttach(final MatchScreen screen) {

		GameAssets resources = screen.getAssets();
		Skin skin = resources.getUiSkin();

		// ProgressBar(時間計量)
		progressBar = new ProgressBar(resources.getBlackTexture(), resources.getWhiteTexture(), resources.getTimeYellowTexture(), resources.getTimeRedTexture());
		addActor(progressBar);

		// 以下兩個物件顯示為同一排
		timerRow = new ImageTable();
		addActor(timerRow);
		timerRow.addExpandingSpacer();

		timerIcon = new AspectImage(resources.getGameChallengeTexture(), 30);
		timerRow.add(timerIcon).padRight(10);

		timerLabel = new Label("88:88", skin, "number");
		timerLabel.setFontScale(0.8f);
		timerLabel.setAlignment(Align.right);
		timerLabel.setColor(Color.WHITE);
		// The minimum width is taken while the label holds "88:88", so the row keeps its width as
		// the time text changes.
		timerRow.add(timerLabel).minWidth(timerLabel.getWidth() * 0.85f);


		// 顯示題號
		counterRow = new ImageTable();
		addActor(counterRow);

		counterRow.addExpandingSpacer();
		float size = 27;
		counterIcon = new AspectImage(resources.getGameBestTexture(), size);
		counterRow.addImage(counterIcon, size).padRight(12).padBottom(6);
		counterLabel = new Label("0", skin, "number");
		counterLabel.setColor(Color.WHITE);
		counterRow.add(counterLabel).align(Align.bottomRight);


		// 音效按鈕
		soundButton = new AspectImage(resources.getGameSoundOnTexture(), 32);
		// The user object caches the muted flag last applied to the picture. It starts as true to
		// match the On texture, and onUpdated updates it when the setting changes.
		soundButton.setUserObject(true);
		soundButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				FontSettings settings = getScreen().getGameContext().getFontSettings();
				boolean muted = settings.isSoundMuted();
				// Only the setting is flipped and saved here; the button picture follows in
				// onUpdated.
				settings.setSoundMuted(!muted);

				getScreen().saveSettings();
			}
		});
		addActor(soundButton);
		// 音樂按鈕
		musicButton = new AspectImage(resources.getGameMusicOnTexture(), 32);
		musicButton.setUserObject(true);
		musicButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				FontSettings settings = getScreen().getGameContext().getFontSettings();
				boolean muted = settings.isMusicMuted();
				settings.setMusicMuted(!muted);

				getScreen().saveSettings();
			}
		});
		addActor(musicButton);
		// 說明按鈕
		helpButton = new AspectImage(resources.getGameHelpTexture(), 32);
		helpButton.setUserObject(true);
		helpButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				getScreen().showHelpState();
			}
		});
		addActor(helpButton);

		// 暫停按鈕
		pauseButton = new AspectImage(resources.getGameMenuTexture(), 32);
		pauseButton.setUserObject(true);
		pauseButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				getScreen().showPauseState();
			}
		});
		addActor(pauseButton);

		answerRow = new AnswerRow(resources, this);
		addActor(answerRow);

		// 移動物件面板
		questionPanel = new SlotPanel(resources, this);
		addActor(questionPanel);

		footer = new FeedbackOverlay(resources);
		addActor(footer);
	}

	public GameAssets getResources() {
		return getScreen().getAssets();
	}

	@Override
	protected void onUpdated(float delta) {
		if (animating) {
			effects.update();
		}
		// 更新所有狀態
		GameAssets resources = getResources();
		FontSettings settings = getScreen().getGameContext().getFontSettings();
		GameRound round = getMatch();

		// 依按鈕狀態更換圖片
		if (!settings.isSoundMuted() != !(Boolean) soundButton.getUserObject()) {
			// Reached when the muted setting differs from the cached flag. The flag is copied, and
			// the texture is set to the Off picture when not muted and to the On picture when
			// muted.
			soundButton.setUserObject(settings.isSoundMuted());
			soundButton.setTexture(!settings.isSoundMuted() ? resources.getGameSoundOffTexture() : resources.getGameSoundOnTexture());
		}
		if (!settings.isMusicMuted() != !(Boolean) musicButton.getUserObject()) {
			musicButton.setUserObject(settings.isMusicMuted());
			musicButton.setTexture(!settings.isMusicMuted() ? resources.getGameMusicOffTexture() : resources.getGameMusicOnTexture());
		}

		// Nothing below runs for a round that has not started, so no question is shown before
		// then.
		if (round.isStarted()) {
			RoundMode mode = match.getMode();
			int score = match.getScoreKeeper().getRoundScore();

			if (mode == RoundMode.CHALLENGE) {
				CoreUtils.formatTime((int) match.getTimeLeft(), timerText);
				timerLabel.setText(timerText);

				// The timer uses warningColor while less than 30% of the budget is left; 15 of 60
				// gives 0.25.
				float leftRatio = match.getTimeLeft() / match.getTimeBudget();
				Color color = leftRatio < 0.3f ? warningColor : Color.WHITE;
				timerLabel.setColor(color);

				counterText.setLength(0);
				// Example: a score of 7 with a round count of 20 shows "7 / 20".
				counterText.append(score).append(" / ").append(match.getRoundCount());

				counterLabel.setText(counterText);
			} else if (mode == RoundMode.WRONG) {
				// wrongentry count
				WrongAnswers.WrongEntry entry = getScreen().getMatch().getWrongs().find(round.getQuestion().getTargetWord());
				// The current target word must have an entry in the wrong list; a count of 3 shows
				// as "-3".
				counterLabel.setText("-" + entry.count);
			} else {
				// default mode
				counterLabel.setText(score);
			}

			// The icon appears only when the round score beats the stored record, and never in
			// mistake mode.
			counterIcon.setVisible(mode != RoundMode.WRONG && score > match.getScoreKeeper().getRecord(round));
		}
		// 確認是否需要重新新增
		if (!questionPanel.isAnimating() && round.isStarted() && needsNewQuestion) {
			needsNewQuestion = false;

			// 隨機選一個與前次不同的背景
			int next = 0;
			while (true) {
				// Loops until the index differs from backgroundIndex, so two questions in a row
				// never share a background.
				next = CoreUtils.randomInt(11) == 1 ? 3 : CoreUtils.randomInt(3);

				// The draw above gives index 3 only when the first random value equals 1;
				// otherwise the second draw over 3 supplies the index.
				if (next != backgroundIndex) {
					break;
				}
			}
			// Must be set before showQuestion, because AnswerCell.bind picks its key bar drawable
			// from backgroundIndex.
			backgroundIndex = next;
			answerRow.showQuestion(resources, round);
			questionPanel.showOptions(resources, round);
		}
	}

	@Override
	protected void onSettingsChanged(UpdateGate gate) {
		GameAssets resources = getScreen().getAssets();
		// Both casts require the gate to be a FontSettings. The slots and the visible answer cells
		// then take the new font.
		questionPanel.refreshSlots(resources, (FontSettings) gate);
		answerRow.applyTheme(resources, (FontSettings) gate);
	}

	@Override
	protected Color getBackgroundColor() {
		return null;
	}

	@Override
	protected void onShow() {
		// Shows the banner and requests a layout, so the mode-dependent positions set in onResize
		// match the current round.
		getScreen().getGameContext().showBanner(true);
		requestLayout();
	}

	@Override
	protected void onHide() {
		getScreen().getGameContext().hideBanner();
	}

	@Override
	public boolean hasMusic() {
		return true;
	}

	@Override
	protected InputController createListener() {
		return new SelectionTool(this);
	}

	public GameRound getMatch() {
		return match;
	}
}
