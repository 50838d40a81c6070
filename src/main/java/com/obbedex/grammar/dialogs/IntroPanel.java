/*
 * Draws a splash screen: a cover-scaled background, then a title and a logo centred horizontally,
 * each sized from the panel width with its aspect ratio kept. When shown, it waits two seconds and
 * then hands control back to MatchScreen. MatchScreen then either starts a round in the mode
 * stored in the game memory or returns to the menu.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.obbedex.grammar.GameAssets;
import com.obbedex.grammar.MatchScreen;
import com.obbedex.grammar.model.RoundMode;
import com.obbedex.scene.DrawUtils;
import com.obbedex.scene.ViewActor;

public class IntroPanel extends ViewActor<MatchScreen> {
    private final static String TAG = "IntroPanel";

    public IntroPanel(MatchScreen screen) {
        super(screen);
    }

    @Override
    protected void onResize(float width, float height) {
    }

    @Override
    protected void onDrawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {
        GameAssets assets = getScreen().getAssets();

        DrawUtils.drawTextureCover(batch, assets.getSplashBackgroundTexture(), x, y, width, height);

        float iw, ih, ix, iy;

        // title
        Texture texture = assets.getSplashTitleTexture();
        iw = 0.7f*width;
        // Height keeps the texture's aspect ratio at the new width: a 1000 by 200 texture in a 500
        // wide panel gets iw 350 and ih 200/(1000/350) = 70.
        ih = texture.getHeight() / (texture.getWidth() / iw);
        ix = (width-iw)/2.0f;
        // Puts five ninths of the free vertical space below the title, so with y pointing up it
        // sits a little above centre.
        iy = (height-ih)*5.0f/9.0f;
        DrawUtils.drawTextureScaledHeight(batch, texture, ix, iy, ih);

        // logo
        texture = assets.getSplashLogoTexture();
        iw = 0.5f*width;
        ih = texture.getHeight() / (texture.getWidth() / iw);
        ix = (width-iw)/2.0f;
        // The logo goes 16 units below the title's bottom edge.
        iy = iy-16-ih;
        DrawUtils.drawTextureScaledHeight(batch, texture, ix, iy, ih);
    }

    @Override
    protected Color getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    protected void onShow() {
        addAction(Actions.sequence(Actions.delay(2.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                MatchScreen screen = getScreen();
                RoundMode outcome = screen.getGameContext().getMemory().getMode();

                // a wrong answer with an empty deck goes back to the menu
                if (outcome == RoundMode.WRONG && screen.getMatch().getWrongs().size() == 0)
                    outcome = null;

                // A null outcome, or a wrong one with an empty deck, goes to the menu; anything
                // else starts a round in that mode.
                if (outcome != null) screen.startRound(outcome);
                else screen.showMenuState();
            }
        })));
    }

    @Override
    protected void onHide() {

    }
}
