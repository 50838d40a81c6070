/*
 * Drives a round screen. It owns the menu, play, pause, help and result panels, starts rounds
 * through the RoundController and listens to the current GameRound as its Task listener.
 * startRound may show an interstitial and bumps the normal or challenge counter. The round then
 * calls back onStart, which brings up the play screen, and onStateChanged, which saves progress to
 * memory and adds to the score that paces ads. The round's listeners are set in initScreen and
 * initLayers, cleared on pause and dispose, and set again on resume.
 */
package com.obbedex.grammar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.obbedex.core.MatchResult;
import com.obbedex.core.Task;
import com.obbedex.grammar.dialogs.ChoiceDialog;
import com.obbedex.grammar.dialogs.HelpDialog;
import com.obbedex.grammar.dialogs.IntroPanel;
import com.obbedex.grammar.dialogs.MenuPanel;
import com.obbedex.grammar.dialogs.PauseDialog;
import com.obbedex.grammar.dialogs.PlayScreen;
import com.obbedex.grammar.dialogs.ResultDialog;
import com.obbedex.grammar.dialogs.ScoreDialog;
import com.obbedex.grammar.dialogs.SoundEffect;
import com.obbedex.grammar.model.GameRound;
import com.obbedex.grammar.model.RoundController;
import com.obbedex.grammar.model.RoundMode;
import com.obbedex.scene.BaseGame;
import com.obbedex.scene.BaseScreen;
import com.obbedex.scene.UpdateGate;
import com.obbedex.scene.ViewActor;

/**
 * match is assigned in initScreen, not in the constructor.
 */
public class MatchScreen extends BaseScreen<RoundController> implements Task.TaskListener {
    private final static String TAG = "MatchScreen";
    private MenuPanel menuState;
    private PauseDialog pauseState;
    /**
     * expiredState is built with false and challengeState with true; selectState picks between
     * them.
     */
    private ChoiceDialog expiredState;
    private HelpDialog helpState;
    /**
     * normalCount, challengeCount and score drive showInterstitialIfDue. All three are reset
     * together only when an interstitial is shown.
     */
    private int normalCount;
    private int challengeCount;
    private PlayScreen playState;
    private ResultDialog resultState;
    private ChoiceDialog challengeState;
    private ScoreDialog wrongState;
    private RoundController match;
    private int score;

    public MatchScreen(BaseGame game, RoundController match) {
        super(game, match, false, 800);
    }

    /**
     * && binds tighter than ||. So a reset is due when challengeCount > 3, or normalCount > 4 with
     * score > 60, or normalCount > 8, or challengeCount > 1 with normalCount > 4. For example,
     * normalCount 5 with score 61 qualifies. The counters clear only when showInterstitial()
     * returns true; otherwise they keep growing.
     */
    private boolean showInterstitialIfDue() {
        boolean reset = challengeCount > 3
                || normalCount > 4
                && score > 60
                || normalCount > 8
                || challengeCount > 1
                && normalCount > 4;
        if (reset && getGameContext().showInterstitial()) {
            challengeCount = normalCount = score = 0;
            return true;
        }
        return false;
    }

    @Override
    protected void initLayers(Group layers) {
        menuState = new MenuPanel(this);
        playState = new PlayScreen(this);
        resultState = new ResultDialog(this);
        expiredState = new ChoiceDialog(this, false);
        challengeState = new ChoiceDialog(this, true);
        wrongState = new ScoreDialog(this);
        pauseState = new PauseDialog(this);
        helpState = new HelpDialog(this, getAssets());

        // playState receives round events. onPause and onDispose clear this listener and the task
        // listener set in initScreen.
        match.getGameRound().setRoundListener(playState);
    }

    @Override
    public void onStart(Task task) {
        // The play screen is shown before it is handed the round.
        showScreen(playState);
        playState.setMatch((GameRound)task);
        Gdx.app.debug(TAG, "MATCH STARTED");
    }

    @Override
    public void onDelayChanged(Task task, int index) {}

    /**
     * Score, wrongs and round are chained into memory and flushed together. Only DEFAULT rounds
     * add to the running score used by showInterstitialIfDue.
     */
    @Override
    public void onStateChanged(Task task, MatchResult to) {
        Gdx.app.debug(TAG, "MATCH FINISHED");
        playState.onMatchStopped((GameRound)task, to);
        getGameContext().getMemory()
                .saveScore(match.getScoreKeeper())
                .saveWrongs(match.getWrongs())
                .setStartMode(match.getGameRound())
                .save();
        if (((GameRound)task).getMode() == RoundMode.DEFAULT)
            score += match.getScoreKeeper().getRoundScore();
    }

    @Override
    protected void onDispose(BaseGame context) {
        // Both listeners are cleared, so the round no longer calls into this screen after
        // disposal.
        match.getGameRound().setListener(null);
        match.getGameRound().setRoundListener(null);
    }

    @Override
    protected void renderGame(BaseGame context, SpriteBatch batch, float delta) {
    }

    @Override
    protected void initScreen(BaseGame context, RoundController match) {
        this.match = match;
        // From here on this screen receives onStart and onStateChanged for the round. The banner
        // is hidden on entry.
        this.match.getGameRound().setListener(this);
        context.hideBanner();
    }

    /**
     * EXPIRED wins over any mode. After that comes CHALLENGE, then a WRONG round that ended in
     * SUCCESS; anything else shows resultState.
     */
    public void selectState(GameRound round) {
        openPopup(round.getState() == MatchResult.EXPIRED ? expiredState
                : round.getMode() == RoundMode.CHALLENGE ? challengeState
                : round.getMode() == RoundMode.WRONG && round.getState() == MatchResult.SUCCESS ? wrongState
                : resultState);
    }

    /**
     * This does nothing when assets are missing or sound is muted.
     */
    public void playSound(SoundEffect effect) {
        final GameAssets assets = getAssets();
        if (assets == null)
            return;

        if (getGameContext().getFontSettings().isSoundMuted())
            return;

        Sound sound = null;
        switch (effect) {
            case BUTTON_CLICK:
                sound = assets.getButtonClickSound();
                break;
            case TICK:
                sound = assets.getTickSound();
                break;
            case MATCH:
                sound = assets.getMatchSound();
                break;
            case UNMATCH:
                sound = assets.getUnmatchSound();
                break;
            case SUCCESS:
                sound = assets.getSuccessSound();
                break;
            case FAIL:
                sound = assets.getFailSound();
                break;
        }

        if (sound != null) {
            try {
                // stop before play restarts the effect instead of layering a second copy. Any
                // failure is logged at debug level and ignored.
                sound.stop();
                sound.play();
            } catch (Throwable x) {
            	Gdx.app.debug(TAG, x.getMessage());
            }
        }
    }

    public boolean startRound(RoundMode mode) {
        boolean started = false;
        GrammarGame game = getGameContext();
        if (game != null) {
            // Any running round is stopped first, even when the WRONG check below leads to the
            // menu.
            match.stopRound(null);
            // Asking for WRONG mode with no stored wrongs shows the menu, and the method returns
            // false.
            if (mode == RoundMode.WRONG && match.getWrongs().size() == 0)
                showMenuState();
            else if (started = match.startRound(mode)) {
                // The ad check runs before this round is counted. With normalCount 9 a reset is
                // due: if the ad shows, the counters drop to 0 and this round makes normalCount 1.
                showInterstitialIfDue();
                // The counter follows the mode read back from the started GameRound.
                if (match.getGameRound().getMode() == RoundMode.CHALLENGE)
                    ++challengeCount;
                else ++normalCount;
            }
        }
        return started;
    }

    @Override
    protected void onResize(float width, float height) {
        super.onResize(width, height);
        if (playState != null)
            playState.requestLayout();
    }

    @Override
    public void onPause(Task task) {
        Gdx.app.debug(TAG, "MATCH PAUSED");
    }

    @Override
    public void onComplete(Task task, int index) {}

    @Override
    protected void onPause(BaseGame context) {
        super.onPause(context);
        // Progress is saved and both listeners are dropped while paused; onResume attaches them
        // again.
        getGameContext().saveProgress();
        match.getGameRound().setListener(null);
        match.getGameRound().setRoundListener(null);
    }

    @Override
    protected void onSettingsChanged(UpdateGate settings) {
    }

    @Override
    public void onResume(Task task) {
        Gdx.app.debug(TAG, "MATCH RESUMED");
    }

    @Override
    protected void onResume(BaseGame context) {
        super.onResume(context);
        match.getGameRound().setListener(this);
        match.getGameRound().setRoundListener(playState);
        // The layout is requested again after resume, as in onResize.
        if (playState != null)
            playState.requestLayout();
    }

    @Override
    public BaseGame getGame() {
        return getGameContext();
    }

    @Override
    protected void onInterstitialOpened(BaseGame context) {
    }
    @Override
    protected void onInterstitialClosed(BaseGame context) {
    }

    @Override
    public void playMusic() {
        getAssets().playBackgroundMusic();
    }

    @Override
    public void stopMusic() {
        getAssets().stopBackgroundMusic();
    }

    @Override
    protected void onBannerLoaded(BaseGame game) {
        // The play screen is laid out again only when it is the one showing.
        if (playState != null && getCurrentScreen() == playState)
            playState.updateBannerSpace();
    }

    @Override
    public Skin getSkin() {
        return getAssets().getUiSkin();
    }

    @Override
    protected ViewActor createInitialScreen() {
        return new IntroPanel(this);
    }

    @Override
    protected int getClearColor() {
        return 0xFF2E4053;
    }

    @Override
    protected boolean blocksBack() {
        // Back during play opens the pause dialog and consumes the key.
        if (getCurrentScreen() == playState) {
            showPauseState();
            return true;
        }
        return super.blocksBack();
    }

    public GameAssets getAssets() {
        // The game context's model is cast to GameAssets. playSound returns early when it is null.
        return (GameAssets)getGameContext().getModel();
    }

    public RoundController getMatch() {
        return match;
    }

    public void showMenuState() {
        showScreen(menuState);
    }

    public void showPauseState() {
        openPopup(pauseState);
    }

    public void showHelpState() {
        showScreen(helpState);
    }

    public void playButtonClick() {
        playSound(SoundEffect.BUTTON_CLICK);
    }

    public void saveSettings() {
        // Settings are read from the game context and written through memory in one chained save.
        getGameContext().getMemory()
                .saveSettings(getGameContext())
                .save();
    }

    public GrammarGame getGameContext() {
        return (GrammarGame)super.getGame();
    }
}
