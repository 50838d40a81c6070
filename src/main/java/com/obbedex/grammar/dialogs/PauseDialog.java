package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.obbedex.grammar.GameAssets;
import com.obbedex.grammar.MatchScreen;
import com.obbedex.grammar.model.GameRound;
import com.obbedex.scene.AspectImage;
import com.obbedex.scene.AspectImageButton;
import com.obbedex.scene.ClickablePanel;
import com.obbedex.scene.ImageTable;
import com.obbedex.scene.LayoutGroup;
import com.obbedex.scene.Target;

/**
 * Modal pause dialog. Showing it pauses a running round. Closing it resumes the round, goes to the
 * menu, or starts the next round.
 */
public class PauseDialog extends ClickablePanel<MatchScreen> {
    private boolean answered;

    public PauseDialog(MatchScreen screen) {
        // Unlike ResultDialog and ScoreDialog, this passes false as the third argument.
        super(screen, null, false);
        setMinScale(0.95f);
        setMode(4);
        setModal(true);
    }

    @Override
    protected LayoutGroup createContent(MatchScreen screen, Options options) {
        return new PauseContent(screen.getAssets());
    }

    @Override
    protected void onShow() {
        super.onShow();

        // Cleared on every show so a previous showing cannot suppress the next round in
        // onDismissed.
        answered = false;
        GameRound round = getScreen().getMatch().getGameRound();
        // Pauses only a round that is running, so onDismissed can tell a paused round (resume
        // it) from a round that is over.
        if (round.isStarted()) round.pause();
    }

    @Override
    protected void onDismissed(int button) {
        GameRound round = getScreen().getMatch().getGameRound();
        // 9999 is the home path: the home button stops the round and then dismisses with it.
        if (button == 9999) {
            getScreen().showMenuState();
        } else if (round.isStarted()) {
            round.resume();
        } else if (!answered) {
            getScreen().startRound(null);
        }
    }

    @Override
    public Action getDismissAction(int mode) {
        return createAction(Target.BOTTOM_GRAVITY, 0, 1.0f, 0.2f);
    }

    @Override
    public Action getShowAction() {
        return createAction(Target.BOTTOM_GRAVITY, 1.0f, 0.1f);
    }

    @Override
    protected boolean canHandleBack() {
        // Back closes the dialog the same way Continue does and returns true so the key is
        // consumed.
        requestBack();
        return true;
    }

    class PauseContent extends LayoutGroup {
        private ImageTable table = new ImageTable();
        private AspectImage image;
        private AspectImageButton continueButton;
        private AspectImageButton homeButton;

        PauseContent(GameAssets assets) {
            table.pad(16, 50, 60, 50);
            table.setBackground(assets.getPauseBackgroundDrawable());
            addActor(table);

            // picture
            image = new AspectImage(assets.getPauseTitleTexture(), 35);
            table.addImage(image, 35).row();
            table.addSpacer(40);

            // continue
            continueButton = new AspectImageButton(assets.getResultContinueTexture(), assets.getResultContinueDownTexture());
            continueButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getScreen().playButtonClick();
                    requestBack();
                }
            });
            table.addImageButton(continueButton, 55).row();

            table.addSpacer(35);

            // home
            homeButton = new AspectImageButton(assets.getResultHomeTexture(), assets.getResultHomeDownTexture());
            homeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getScreen().playButtonClick();
                    // Stop before dismiss so that by the time onDismissed runs the round is
                    // no longer started and the 9999 branch applies.
                    getScreen().getMatch().getGameRound().stop(null);
                    dismiss(9999);
                }
            });
            table.addImageButton(homeButton, 55).row();
        }

        @Override
        protected void onResize(float width, float height) {
            table.setBounds(0, 0, width, height);
        }

        @Override
        protected void onUpdated(float delta) {

        }

        @Override
        protected void fillLayoutPoint(float width, float height, Vector2 point) {
            // Pack first so the reported size is the table's preferred size.
            table.pack();
            point.set(table.getWidth(), table.getHeight());
        }
    }
}
