/*
 * Draws a horizontal bar: a background texture stretched over the whole bar and, on top, a child
 * actor drawn with the fill texture from the left edge across the share not yet reached.
 * setProgress turns an amount and a total into a ratio and resizes the fill, and onResize
 * reapplies the stored ratio so a resize keeps it.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.obbedex.scene.AnimatedActor;
import com.obbedex.scene.LayoutGroup;

public class ProgressBar extends LayoutGroup {
    private float progress;

    private BarFill fill = new BarFill();
    private Texture background;
    private Texture overlayTexture;
    private Texture borderTexture;
    private Texture fillTexture;

    public ProgressBar(Texture background, Texture foreground, Texture overlay, Texture border) {
        addActor(fill);

        this.background = background;
        this.fillTexture = foreground;
        this.overlayTexture = overlay;
        this.borderTexture = border;
    }

    @Override
    protected void onResize(float width, float height) {
        // The 0.001 floor keeps the fill width above zero even at full progress.
        fill.setBounds(0, 0, Math.max(0.001f, width*(1.0f-progress)), height);
    }

    @Override
    public void onDrawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {
        if (background != null) batch.draw(background, x, y, width, height);
    }


    void setProgress(float total, float progress) {
        // Stores the ratio, not the raw amount: total 10 and progress 4 store 0.4, and the fill
        // becomes 0.6 of the width.
        this.progress = progress /=total;

        fill.texture = fillTexture;
        // the fill covers the part not yet reached
        float fillWidth = Math.max(0.001f, getWidth()*(1.0f-progress));
        fill.setWidth(fillWidth);
    }

    private class BarFill extends AnimatedActor {
        Texture texture;

        @Override
        protected void onDraw(Batch batch, float parentAlpha, float x, float y, float width, float height) {
            if (texture != null) batch.draw(texture, x, y, width, height);
        }
    }
}
