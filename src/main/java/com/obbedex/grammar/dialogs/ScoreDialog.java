/*
 * Shows a final card with a win picture, a cleared image in a framed box, and a single home
 * button. The content is built once in ScoreContent's constructor and holds no changing values, so
 * fillLayoutPoint only packs the table and reports its size. Any dismissal, whether from the home
 * button, the back key or otherwise, ends in the menu.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.obbedex.grammar.GameAssets;
import com.obbedex.grammar.MatchScreen;
import com.obbedex.scene.AspectImage;
import com.obbedex.scene.AspectImageButton;
import com.obbedex.scene.ClickablePanel;
import com.obbedex.scene.DrawUtils;
import com.obbedex.scene.ImageTable;
import com.obbedex.scene.LayoutGroup;
import com.obbedex.scene.Target;

public class ScoreDialog extends ClickablePanel<MatchScreen> {

    public ScoreDialog(MatchScreen screen) {
        super(screen, null, true);
        setMinScale(0.95f);
        setGap(150);
    }

    @Override
    protected LayoutGroup createContent(MatchScreen screen, Options options) {
        return new ScoreContent(screen.getAssets());
    }

    @Override
    protected void onDismissed(int button) {
        // Every way of closing leads to the menu.
        getScreen().showMenuState();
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
        // The back key dismisses with the same code as the home button; onDismissed ignores the
        // code anyway.
        dismiss(9999);
        return true;
    }

    class ScoreContent extends LayoutGroup {
        private ImageTable table = new ImageTable();
        private AspectImage picture;
        private ImageTable body;
        private AspectImage clearedIcon;
        private ImageTable buttonRow;
        private AspectImageButton homeButton;

        ScoreContent(GameAssets assets) {
            table.pad(16, 30, 20, 30);
            addActor(table);

            // picture
            Texture texture = assets.getResultWinTexture();
            picture = new AspectImage(texture);
            table.addImage(picture, 45).row();
            table.addSpacer(15);

            // content box
            body = new ImageTable();
            // Wide padding frames the cleared image inside the content background.
            body.padLeft(42).padRight(42).padTop(33).padBottom(33);
            body.setBackground(DrawUtils.toDrawable(assets.getResultContentBackgroundTexture()));
            table.add(body).row();

            // cleared
            clearedIcon = new AspectImage(assets.getResultClearedTexture());
            body.addImage(clearedIcon, 100).row();

            table.addSpacer(30);
            buttonRow = new ImageTable();
            table.add(buttonRow).row();
            // The button row holds only a spacer and the home button.
            buttonRow.addSpacer(30);
            // home
            homeButton = new AspectImageButton(assets.getResultHomeTexture(), assets.getResultHomeDownTexture());
            homeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getScreen().playButtonClick();
                    // dismiss(9999) leads to onDismissed and so to the menu.
                    dismiss(9999);
                }
            });
            buttonRow.addImageButton(homeButton, 60).row();
        }

        @Override
        protected void onResize(float width, float height) {
            // Body width is the larger of 60 percent of the panel and the picture's width, capped
            // at the panel width: width 400 and picture 200 give max(240, 200) = 240.
            float max = Math.max(0.6f*width, picture.getWidth());
            table.getCell(body).width(Math.min(width, max));
            // The table gets the full content size after the body width is set.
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
            // Pack sizes the table to its preferred size, which becomes the content's layout
            // point.
            table.pack();
            point.set(table.getWidth(), table.getHeight());
        }
    }
}
