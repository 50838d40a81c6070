/*
 * Builds an end-of-round card once, in ResultContent's constructor: a title picture, a box with
 * the wrong and correct answers and their marks, the best score, this round's score, and continue
 * and home buttons. Values are filled in each time fillLayoutPoint runs, reading the current
 * GameRound and its ScoreKeeper, and then the table is packed and its size reported. Closing
 * routes by button code in onDismissed: 9999 shows the menu and 10000 starts a round, while the
 * continue button closes the dialog and starts the next round itself.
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
import com.obbedex.grammar.model.FontType;
import com.obbedex.grammar.model.GameRound;
import com.obbedex.grammar.model.ScoreKeeper;
import com.obbedex.scene.AspectImage;
import com.obbedex.scene.AspectImageButton;
import com.obbedex.scene.ClickablePanel;
import com.obbedex.scene.DrawUtils;
import com.obbedex.scene.ImageTable;
import com.obbedex.scene.LayoutGroup;
import com.obbedex.scene.Target;

/**
 * Round result card showing the wrong and the correct answer, the best score and this round's
 * score.
 */
public class ResultDialog extends ClickablePanel<MatchScreen> {

    public ResultDialog(MatchScreen screen) {
        super(screen, null, true);
        setMinScale(0.95f);
        setGap(150);
    }

    @Override
    protected LayoutGroup createContent(MatchScreen screen, Options options) {
        return new ResultContent(screen.getAssets());
    }

    @Override
    protected void onDismissed(int button) {
        // 9999 is home or the back key; 10000 starts the next round. Any other code only closes the
        // dialog.
        if (button == 9999) {
            getScreen().showMenuState();
        } else if (button == 10000) {
            // Passes null as the mode, the same call the continue button makes.
            getScreen().startRound(null);
        }
    }

    @Override
    public Action getDismissAction(int mode) {
        return createAction(Target.SCALE, 1.0f, 0.5f, 0.1f);
    }

    @Override
    public Action getShowAction() {
        return createAction(Target.SCALE, 0.5f, 0.2f);
    }

    @Override
    protected boolean canHandleBack() {
        // The back key uses the home code, so it also leads to the menu.
        dismiss(9999);
        return true;
    }

    class ResultContent extends LayoutGroup {
        private ImageTable table = new ImageTable();
        private AspectImage picture;
        private ImageTable body;
        private ImageTable scoreBox;
        private Label wrongLabel;
        private AspectImage failIcon;
        private Label correctLabel;
        private AspectImage matchIcon;
        private AspectImage bestIcon;
        private Label recordLabel;
        private AspectImage scoreIcon;
        private Label scoreLabel;
        private ImageTable buttonRow;
        private AspectImageButton continueButton;
        private AspectImageButton homeButton;

        ResultContent(GameAssets assets) {
            table.pad(16, 50, 40, 50);
            addActor(table);

            // picture
            Texture texture = assets.getResultTitleTexture();
            picture = new AspectImage(texture);
            // The title picture's width later feeds the body width in onResize.
            table.addImage(picture, 35).row();
            table.addSpacer(15);

            // content box
            body = new ImageTable();
            body.padLeft(10).padRight(10).padBottom(6);
            body.setBackground(DrawUtils.toDrawable(assets.getResultContentBackgroundTexture()));
            // body is kept as a field because onResize finds its cell through getCell(body) to set
            // its width.
            table.add(body).row();

            // fail
            scoreBox = new ImageTable();
            scoreBox.pad(12, 10, 20, 10);
            body.add(scoreBox);
            // Both answer labels share this style; each color is set on the label actor, so they
            // can differ without separate styles.
            Label.LabelStyle style = new Label.LabelStyle(assets.getFont(FontType.FONT_2), Color.WHITE);
            wrongLabel = new Label(null, style);
            wrongLabel.setFontScale(0.60f);
            // An amber RGBA color sets the wrong answer apart from the white correct one.
            wrongLabel.setColor(new Color(0xFCC035FF));
            scoreBox.add(wrongLabel).padRight(12);
            failIcon = new AspectImage(assets.getResultFailMarkTexture());
            // The score box has two rows: wrong answer with the fail mark, then correct answer
            // with the match mark.
            scoreBox.addImage(failIcon, 28).row();
            body.addSpacer(16);
            // good
            correctLabel = new Label(null, style);
            correctLabel.setFontScale(0.60f);
            correctLabel.setColor(Color.WHITE);
            scoreBox.add(correctLabel).padRight(12);
            matchIcon = new AspectImage(assets.getResultMatchMarkTexture());
            // Last cell of the score box, so no row() is needed after it.
            scoreBox.addImage(matchIcon, 30.800001f);

            // best
            body.addSpacer(4);
            bestIcon = new AspectImage(assets.getResultBestTexture());
            body.addImage(bestIcon, 25).row();
            body.addSpacer(4);
            // The score labels take the skin's "number" style instead of the answer font.
            recordLabel = new Label(null, assets.getUiSkin(), "number");
            recordLabel.setColor(Color.WHITE);
            body.add(recordLabel).row();

            // score
            body.addSpacer(6);
            scoreIcon = new AspectImage(assets.getResultScoreTexture());
            body.addImage(scoreIcon, 25).row();
            body.addSpacer(4);
            scoreLabel = new Label(null, assets.getUiSkin(), "number");
            scoreLabel.setColor(Color.WHITE);
            // colspan(2) makes the score cell span two columns of body.
            body.add(scoreLabel).colspan(2).row();

            // continue
            table.addSpacer(30);
            buttonRow = new ImageTable();
            table.add(buttonRow).row();
            continueButton = new AspectImageButton(assets.getResultContinueTexture(), assets.getResultContinueDownTexture());
            continueButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getScreen().playButtonClick();
                    // Closes the dialog and then starts the next round directly, without going
                    // through mode 10000.
                    requestBack();
                    getScreen().startRound(null);
                }
            });
            // Each button ends its own row, so continue sits above home with the spacer between
            // them.
            buttonRow.addImageButton(continueButton, 60).row();

            buttonRow.addSpacer(30);
            // home
            homeButton = new AspectImageButton(assets.getResultHomeTexture(), assets.getResultHomeDownTexture());
            homeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getScreen().playButtonClick();
                    // Home dismisses with 9999, which onDismissed turns into the menu.
                    dismiss(9999);
                }
            });
            buttonRow.addImageButton(homeButton, 60).row();
        }

        @Override
        protected void onResize(float width, float height) {
            float max;

            // Body width is the largest of 60 percent of the panel, the answers' minimum width
            // plus 16, and the title picture's width, capped at the panel width: width 500,
            // answers 250 and picture 300 give max(300, 266, 300) = 300, under 500.
            if (scoreBox != null)
                max = Math.max(0.6f*width, Math.max(scoreBox.getMinWidth()+16, picture.getWidth()));
            else
                max = Math.max(0.6f*width, picture.getWidth());

            table.getCell(body).width(Math.min(width, max));
            table.setBounds(0, 0, width, height);
        }

        @Override
        protected void onDrawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {

        }

        @Override
        protected void onUpdated(float delta) {

        }

        @Override
        protected void fillLayoutPoint(float width, float height, Vector2 point) {
            MatchScreen screen = getScreen();
            GameRound round = getScreen().getMatch().getGameRound();
            ScoreKeeper keeper = round.getScoreKeeper();
            // A new record switches the best icon to the new-record texture and turns both score
            // numbers yellow; otherwise the best icon and white are set back, so reuse after a
            // record still shows the plain look.
            boolean isBest = keeper.isNewRecord();

            Texture icon = isBest ? screen.getAssets().getResultNewTexture() : screen.getAssets().getResultBestTexture();
            // Keeps the 25 unit height used when the icon was first added.
            bestIcon.setTextureHeight(icon, 25);
            recordLabel.setColor(isBest ? Color.YELLOW : Color.WHITE);
            recordLabel.setText(keeper.getRecord(round));
            scoreLabel.setColor(isBest ? Color.YELLOW : Color.WHITE);
            scoreLabel.setText(keeper.getRoundScore());

            if (scoreBox != null) {
                // fill in the answers
                wrongLabel.setText(round.getWrongText());
                correctLabel.setText(round.getCorrectText());
            }

            // Packs after setting the texts so the table's size reflects their new lengths before
            // it is reported as the layout point.
            table.pack();
            point.set(table.getWidth(), table.getHeight());
        }
    }
}
