/*
 * Declares every texture, font, sound, skin and music file the game uses and hands them out
 * through typed getters. queueAssets names the files for AssetBank to load. Once loading ends,
 * onAssetsLoaded sets up the music and builds the derived objects: solid textures, nine-patch
 * backgrounds and Drawable arrays indexed by position. Plain getters look a file up by name on
 * each call. Getters backed by fields return null until onAssetsLoaded has run. A renamed file
 * must change both in queueAssets and in the getter or array slot that reads it.
 */
package com.obbedex.grammar;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.obbedex.grammar.model.FontType;
import com.obbedex.scene.AssetBank;
import com.obbedex.scene.DrawUtils;

public class GameAssets extends AssetBank {
    /**
     * Four entries: slot n holds game-questbar-(n+1). Filled in onAssetsLoaded.
     */
    private Drawable[] questbarDrawables;
    /**
     * Four backgrounds, slot n from game-background-(n+1).jpg.
     */
    private Texture[] gameBackgrounds;
    /**
     * Twelve drawables in row-major order, three per line; see getQuestkeyDrawable.
     */
    private Drawable[] questkeyDrawables;
    /**
     * These three come from the matching background images through createNinePatch in
     * onAssetsLoaded.
     */
    private Drawable pauseBackground;
    private Drawable resultBackground;
    private Drawable confirmBackground;
    /**
     * Twelve drawables at line * 3 + index. For example, slot 4 holds game-keybar-22.
     */
    private Drawable[] keybarDrawables;
    private Drawable keybarShadow;
    /**
     * These 24 x 24 solid textures are made in code, not loaded from files.
     */
    private Texture blackTexture;
    private Texture whiteTexture;

    public GameAssets() {
        super(true);
    }

    /**
     * Looked up by name on every call. The volume and looping it plays with are set once in
     * onAssetsLoaded.
     */
    private Music getBackgroundMusic() {
        return getMusic("background.mp3");
    }

    /**
     * The exit button has a normal and a -down texture, and both names are queued under HOME in
     * queueAssets.
     */
    public Texture getHomeExitTexture() {
        return getTexture("home-exit.png");
    }

    public Texture getHomeExitDownTexture() {
        return getTexture("home-exit-down.png");
    }

    /**
     * The game-screen textures below are fetched by the same names listed under GAME in
     * queueAssets.
     */
    public Texture getGameHelpTexture() {
        return getTexture("game-help.png");
    }

    public Texture getGameMenuTexture() {
        return getTexture("game-menu.png");
    }

    public Texture getGameMusicOffTexture() {
        return getTexture("game-music-off.png");
    }

    public Texture getGameMusicOnTexture() {
        return getTexture("game-music-on.png");
    }

    public Texture getGameSoundOffTexture() {
        return getTexture("game-sound-off.png");
    }

    public Texture getGameSoundOnTexture() {
        return getTexture("game-sound-on.png");
    }

    public Texture getGameChallengeTexture() {
        return getTexture("game-challenge.png");
    }

    public Texture getGameBestTexture() {
        return getTexture("game-best.png");
    }

    public Texture getGamePointOneTexture() {
        return getTexture("game-point-one.png");
    }

    public Texture getGameMatchMarkTexture() {
        return getTexture("game-match-mark.png");
    }

    public Texture getGameFailMarkTexture() {
        return getTexture("game-fail-mark.png");
    }

    public Texture getGameMatchEffectTexture() {
        return getTexture("game-match-effect.png");
    }

    public Texture getGameWrongEffectTexture() {
        return getTexture("game-wrong-effect.png");
    }

    /**
     * Unlike the getTexture lookups, this returns a Drawable prebuilt in onAssetsLoaded, so it is
     * null before that.
     */
    public Drawable getKeybarShadowDrawable() {
        return this.keybarShadow;
    }

    /**
     * The result textures are looked up by name on each call, matching the result- entries in
     * queueAssets.
     */
    public Texture getResultContentBackgroundTexture() {
        return getTexture("result-content-background.png");
    }

    public Texture getResultTitleTexture() {
        return getTexture("result-title.png");
    }

    public Texture getResultTimeoutTexture() {
        return getTexture("result-timeout.png");
    }

    public Texture getResultWinTexture() {
        return getTexture("result-win.png");
    }

    public Texture getResultChallengeTexture() {
        return getTexture("result-challenge.png");
    }

    public Texture getResultMatchMarkTexture() {
        return getTexture("result-match-mark.png");
    }

    public Texture getResultFailMarkTexture() {
        return getTexture("result-fail-mark.png");
    }

    public Texture getResultContinueTexture() {
        return getTexture("result-continue.png");
    }

    public Texture getResultContinueDownTexture() {
        return getTexture("result-continue-down.png");
    }

    public Texture getResultHomeTexture() {
        return getTexture("result-home.png");
    }

    /**
     * Every FontType resolves to the card font, because cardfont-2.fnt is the only font queued.
     * FONT_2 and the default branch take the same path.
     */
    public BitmapFont getFont(FontType font) {
        switch (font) {
            case FONT_2: return getCardFont();
            default: return getCardFont();
        }
    }

    public Drawable getKeybarDrawable(int line, int index) {
        index = line * 3 + index;
        if (index < 0 || index >= this.keybarDrawables.length) index = 0;
        return this.keybarDrawables[index];
    }

    /**
     * The sound getters ask for the exact file names passed to loadSounds, extension included.
     */
    public Sound getFailSound() {
        return getSound("fail.wav");
    }

    /**
     * Starts the track only when it is not playing, so a repeated call does not restart it.
     */
    public void playBackgroundMusic() {
        if (!getBackgroundMusic().isPlaying())
            getBackgroundMusic().play();
    }

    /**
     * Stops only a playing track, so calling this with the music already off does nothing.
     */
    public void stopBackgroundMusic() {
        if (getBackgroundMusic().isPlaying())
            getBackgroundMusic().stop();
    }

    public Texture getResultHomeDownTexture() {
        return getTexture("result-home-down.png");
    }

    public Texture getResultScoreTexture() {
        return getTexture("result-score.png");
    }

    public Texture getResultBestTexture() {
        return getTexture("result-best.png");
    }

    public Texture getResultNewTexture() {
        return getTexture("result-new.png");
    }

    public Texture getResultClearedTexture() {
        return getTexture("result-cleared.png");
    }

    /**
     * Null until onAssetsLoaded builds it from pause-background.png.
     */
    public Drawable getPauseBackgroundDrawable() {
        return this.pauseBackground;
    }

    public Texture getPauseTitleTexture() {
        return getTexture("pause-title.png");
    }

    /**
     * Null until onAssetsLoaded builds it from confirm-background.png.
     */
    public Drawable getConfirmBackgroundDrawable() {
        return this.confirmBackground;
    }

    public Texture getConfirmTitleTexture() {
        return getTexture("confirm-title.png");
    }

    public Texture getConfirmTextTexture() {
        return getTexture("confirm-text.png");
    }

    public Texture getConfirmYesTexture() {
        return getTexture("confirm-yes.png");
    }

    public Texture getConfirmYesDownTexture() {
        return getTexture("confirm-yes-down.png");
    }

    public Texture getConfirmNoTexture() {
        return getTexture("confirm-no.png");
    }

    public Texture getConfirmNoDownTexture() {
        return getTexture("confirm-no-down.png");
    }

    /**
     * Both solid textures are null until onAssetsLoaded.
     */
    public Texture getBlackTexture() {
        return this.blackTexture;
    }

    public Texture getWhiteTexture() {
        return this.whiteTexture;
    }

    public Texture getTimeYellowTexture() {
        return getTexture("time-yellow.png");
    }

    public Texture getTimeRedTexture() {
        return getTexture("time-red.png");
    }

    /**
     * The help dialog's own textures are queued under HELP, apart from the images passed to
     * loadHelpImages.
     */
    public Texture getHelpBackgroundTexture() {
        return getTexture("help-background.png");
    }

    public Texture getHelpCloseTexture() {
        return getTexture("help-close.png");
    }

    public Texture getHelpCloseDownTexture() {
        return getTexture("help-close-down.png");
    }

    public Sound getButtonClickSound() {
        return getSound("button-click.mp3");
    }

    public Sound getTickSound() {
        return getSound("tick.wav");
    }

    public Sound getMatchSound() {
        return getSound("match.wav");
    }

    public Sound getUnmatchSound() {
        return getSound("unmatch.wav");
    }

    public Sound getSuccessSound() {
        return getSound("success.mp3");
    }

    /**
     * Uses the same line * 3 + index mapping and fallback to slot 0 as getKeybarDrawable, over the
     * twelve questkey drawables.
     */
    public Drawable getQuestkeyDrawable(int line, int index) {
        index = line * 3 + index;
        if (index < 0 || index >= this.questkeyDrawables.length) index = 0;
        return this.questkeyDrawables[index];
    }

    /**
     * There is no bounds check here, so index must be 0 to 3 or the array access throws.
     */
    public Texture getGameBackgroundTexture(int index) {
        return this.gameBackgrounds[index];
    }

    /**
     * Returns the skin queued from default/skin/uiskin.json.
     */
    @Override
    public Skin getSkin() {
        return getUiSkin();
    }

    /**
     * index must be 0 to 3. Unlike the keybar and questkey getters, nothing clamps it.
     */
    public Drawable getQuestbarDrawable(int index) {
        return this.questbarDrawables[index];
    }

    /**
     * Only names are queued here. AssetBank loads the files, which are read back in onAssetsLoaded
     * and in the getters.
     */
    @Override
    protected void queueAssets() {
        // This path must match the lookup string in getUiSkin.
        loadSkin("default/skin/uiskin.json");
        loadFonts(
                "cardfont-2.fnt"
        );

        // The game-background, keybar, questbar and questkey names must stay in step with the
        // arrays filled slot by slot in onAssetsLoaded.
        loadImages(
                "splash-background.jpg",
                "splash-title.png",
                "splash-logo.png",

                // HOME
                "home-background.jpg",
                "home-title.png",

                "home-play.png",
                "home-play-down.png",

                "home-challenge.png",
                "home-challenge-down.png",

                "home-wrongquiz.png",
                "home-wrongquiz-down.png",
                "home-wrongquiz-disabled.png",

                "home-share.png",
                "home-share-down.png",

                "home-help.png",
                "home-help-down.png",

                "home-review.png",
                "home-review-down.png",

                "home-exit.png",
                "home-exit-down.png",

                // GAME
                "game-help.png",

                "game-menu.png",
                "game-music-off.png",
                "game-music-on.png",
                "game-sound-off.png",
                "game-sound-on.png",
                "game-challenge.png",
                "game-best.png",

                "game-background-1.jpg",
                "game-background-2.jpg",
                "game-background-3.jpg",
                "game-background-4.jpg",

                "game-keybar-11.png",
                "game-keybar-12.png",
                "game-keybar-13.png",
                "game-keybar-21.png",
                "game-keybar-22.png",
                "game-keybar-23.png",
                "game-keybar-31.png",
                "game-keybar-32.png",
                "game-keybar-33.png",
                "game-keybar-41.png",
                "game-keybar-42.png",
                "game-keybar-43.png",
                "game-keybar-shadow.png",

                "game-questbar-1.png",
                "game-questbar-2.png",
                "game-questbar-3.png",
                "game-questbar-4.png",

                "game-questkey-11.png",
                "game-questkey-12.png",
                "game-questkey-13.png",
                "game-questkey-21.png",
                "game-questkey-22.png",
                "game-questkey-23.png",
                "game-questkey-31.png",
                "game-questkey-32.png",
                "game-questkey-33.png",
                "game-questkey-41.png",
                "game-questkey-42.png",
                "game-questkey-43.png",

                "game-point-one.png",
                "game-match-mark.png",
                "game-fail-mark.png",
                "game-match-effect.png",
                "game-wrong-effect.png",

                "result-background.png",
                "result-content-background.png",
                "result-title.png",
                "result-timeout.png",
                "result-win.png",
                "result-challenge.png",
                "result-match-mark.png",
                "result-fail-mark.png",
                "result-continue.png",
                "result-continue-down.png",
                "result-review.png",
                "result-review-down.png",
                "result-home.png",
                "result-home-down.png",
                "result-score.png",
                "result-best.png",
                "result-new.png",
                "result-cleared.png",

                // PAUSE
                "pause-background.png",
                "pause-title.png",
                "pause-exit.png",
                "pause-exit-down.png",

                // CONFIRM
                "confirm-background.png",
                "confirm-title.png",
                "confirm-text.png",
                "confirm-yes.png",
                "confirm-yes-down.png",
                "confirm-no.png",
                "confirm-no-down.png",

                // HELP
                "help-background.png",
                "help-close.png",
                "help-close-down.png",

                "time-yellow.png",
                "time-red.png"
        );

        loadHelpTexts(2);
        loadHelpImages(
                "help-hangang.png",
                "help-nanum.png",
                "help-nikl.png",
                "help-2048.png",
                "help-1020.png",
                "help-spelling.png",
                "help-spacing.png",
                "help-gugu.png",
                "help-solitaire.png",
                "help-grammar.png",
                "help-memory.png",
                "help-tripeaks.png",
                "help-sudoku.png",
                "help-reversi.png"
        );

        // Played through getBackgroundMusic, which asks for this same name.
        loadMusic("background.mp3");

        loadSounds("button-click.mp3", "tick.wav", "match.wav", "unmatch.wav", "fail.wav", "success.mp3");
    }

    /**
     * Must use the same path as loadSkin in queueAssets.
     */
    public Skin getUiSkin() {
        return getNamedSkin("default/skin/uiskin.json");
    }

    @Override
    protected void onAssetsLoaded() {
        // Set once after loading, so every later play runs at volume 0.3 and loops until
        // stopBackgroundMusic.
        getBackgroundMusic().setVolume(0.3f);
        getBackgroundMusic().setLooping(true);

        // The ints go to createSolidTexture as the packed colours for the black and white fills.
        blackTexture = createSolidTexture(24, 24, 0x000000ff);
        whiteTexture = createSolidTexture(24, 24, 0xffffffff);

        // Each background passes 12 to createNinePatch for all four insets.
        pauseBackground = createNinePatch(getTexture("pause-background.png"), 12, 12, 12, 12);
        resultBackground = createNinePatch(getTexture("result-background.png"), 12, 12, 12, 12);
        confirmBackground = createNinePatch(getTexture("confirm-background.png"), 12, 12, 12, 12);

        // getGameBackgroundTexture indexes this array directly.
        gameBackgrounds = new Texture[4];
        gameBackgrounds[0] = getTexture("game-background-1.jpg");
        gameBackgrounds[1] = getTexture("game-background-2.jpg");
        gameBackgrounds[2] = getTexture("game-background-3.jpg");
        gameBackgrounds[3] = getTexture("game-background-4.jpg");

        // Filled row by row: file game-keybar-LC goes to slot (L - 1) * 3 + (C - 1). This undoes
        // getKeybarDrawable's line * 3 + index.
        keybarDrawables = new Drawable[12];
        keybarDrawables[0] = DrawUtils.toDrawable(getTexture("game-keybar-11.png"));
        keybarDrawables[1] = DrawUtils.toDrawable(getTexture("game-keybar-12.png"));
        keybarDrawables[2] = DrawUtils.toDrawable(getTexture("game-keybar-13.png"));
        keybarDrawables[3] = DrawUtils.toDrawable(getTexture("game-keybar-21.png"));
        keybarDrawables[4] = DrawUtils.toDrawable(getTexture("game-keybar-22.png"));
        keybarDrawables[5] = DrawUtils.toDrawable(getTexture("game-keybar-23.png"));
        keybarDrawables[6] = DrawUtils.toDrawable(getTexture("game-keybar-31.png"));
        keybarDrawables[7] = DrawUtils.toDrawable(getTexture("game-keybar-32.png"));
        keybarDrawables[8] = DrawUtils.toDrawable(getTexture("game-keybar-33.png"));
        keybarDrawables[9] = DrawUtils.toDrawable(getTexture("game-keybar-41.png"));
        keybarDrawables[10] = DrawUtils.toDrawable(getTexture("game-keybar-42.png"));
        keybarDrawables[11] = DrawUtils.toDrawable(getTexture("game-keybar-43.png"));

        // The shadow is a single Drawable kept outside the keybar array.
        keybarShadow = DrawUtils.toDrawable(getTexture("game-keybar-shadow.png"));

        // Slot n holds game-questbar-(n+1), read through getQuestbarDrawable.
        this.questbarDrawables = new Drawable[4];
        this.questbarDrawables[0] = DrawUtils.toDrawable(getTexture("game-questbar-1.png"));
        this.questbarDrawables[1] = DrawUtils.toDrawable(getTexture("game-questbar-2.png"));
        this.questbarDrawables[2] = DrawUtils.toDrawable(getTexture("game-questbar-3.png"));
        this.questbarDrawables[3] = DrawUtils.toDrawable(getTexture("game-questbar-4.png"));

        // Same row-major layout as keybarDrawables: game-questkey-LC goes to slot (L - 1) * 3 + (C
        // - 1).
        this.questkeyDrawables = new Drawable[12];
        this.questkeyDrawables[0] = DrawUtils.toDrawable(getTexture("game-questkey-11.png"));
        this.questkeyDrawables[1] = DrawUtils.toDrawable(getTexture("game-questkey-12.png"));
        this.questkeyDrawables[2] = DrawUtils.toDrawable(getTexture("game-questkey-13.png"));
        this.questkeyDrawables[3] = DrawUtils.toDrawable(getTexture("game-questkey-21.png"));
        this.questkeyDrawables[4] = DrawUtils.toDrawable(getTexture("game-questkey-22.png"));
        this.questkeyDrawables[5] = DrawUtils.toDrawable(getTexture("game-questkey-23.png"));
        this.questkeyDrawables[6] = DrawUtils.toDrawable(getTexture("game-questkey-31.png"));
        this.questkeyDrawables[7] = DrawUtils.toDrawable(getTexture("game-questkey-32.png"));
        this.questkeyDrawables[8] = DrawUtils.toDrawable(getTexture("game-questkey-33.png"));
        this.questkeyDrawables[9] = DrawUtils.toDrawable(getTexture("game-questkey-41.png"));
        this.questkeyDrawables[10] = DrawUtils.toDrawable(getTexture("game-questkey-42.png"));
        this.questkeyDrawables[11] = DrawUtils.toDrawable(getTexture("game-questkey-43.png"));
    }

    /**
     * Package-private; code outside the package gets it through getFont.
     */
    BitmapFont getCardFont() {
        return getFont("cardfont-2.fnt");
    }

    /**
     * The splash images are the first entries in loadImages.
     */
    public Texture getSplashBackgroundTexture() {
        return getTexture("splash-background.jpg");
    }

    public Texture getSplashTitleTexture() {
        return getTexture("splash-title.png");
    }

    public Texture getSplashLogoTexture() {
        return getTexture("splash-logo.png");
    }

    /**
     * The home-screen textures are looked up by the names under HOME in queueAssets.
     */
    public Texture getHomeBackgroundTexture() {
        return getTexture("home-background.jpg");
    }

    public Texture getHomeTitleTexture() {
        return getTexture("home-title.png");
    }

    public Texture getHomePlayTexture() {
        return getTexture("home-play.png");
    }

    public Texture getHomePlayDownTexture() {
        return getTexture("home-play-down.png");
    }

    public Texture getHomeChallengeTexture() {
        return getTexture("home-challenge.png");
    }

    public Texture getHomeChallengeDownTexture() {
        return getTexture("home-challenge-down.png");
    }

    public Texture getHomeWrongquizTexture() {
        return getTexture("home-wrongquiz.png");
    }

    public Texture getHomeWrongquizDownTexture() {
        return getTexture("home-wrongquiz-down.png");
    }

    /**
     * The wrong-quiz button has a third, disabled texture besides the normal and -down ones.
     */
    public Texture getHomeWrongquizDisabledTexture() {
        return getTexture("home-wrongquiz-disabled.png");
    }

    public Texture getHomeShareTexture() {
        return getTexture("home-share.png");
    }

    public Texture getHomeShareDownTexture() {
        return getTexture("home-share-down.png");
    }

    public Texture getHomeHelpTexture() {
        return getTexture("home-help.png");
    }

    public Texture getHomeHelpDownTexture() {
        return getTexture("home-help-down.png");
    }

    public Texture getHomeReviewTexture() {
        return getTexture("home-review.png");
    }

    public Texture getHomeReviewDownTexture() {
        return getTexture("home-review-down.png");
    }

}
