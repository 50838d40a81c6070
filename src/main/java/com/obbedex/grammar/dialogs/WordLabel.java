/*
 * Draws one character cell as a centred Label over an optional icon stretched across the whole
 * cell. setText only stores the text, and onResize applies it, starting at 0.8 of the screen's
 * scaled unit and shrinking the scale until the text fits.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.obbedex.scene.LayoutGroup;

public class WordLabel extends LayoutGroup {
    private String text = null;
    private Drawable icon; // for hidden word
    private BitmapFont font;
    private Label label;

    public WordLabel(BitmapFont font) {
        this.font = font;
        this.label = new Label(null, new Label.LabelStyle(font, Color.WHITE));
        addActor(label);

        label.setAlignment(Align.center);
        setTouchable(Touchable.disabled);
    }

    public WordLabel setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    protected void onResize(float width, float height) {
        // Null text and spaces show nothing and skip the fitting.
        if (text == null || isSpace()) {
            label.setText(null);
            return;
        }

        font.setColor(Color.WHITE);

        float iw = isPunctuation() ? (width/2) : width; // punctuation takes half the width
        // The label takes the top five sixths of the cell: height 60 leaves 10 below and gives a
        // 50 high label.
        float ih = height/6.0f;

        float fontScale = 0.8f;
        float scale = findParentScreen().getScaledUnit();
        label.setFontScale(scale*fontScale);
        label.setText(text);
        label.setBounds(0, ih, iw, height-ih);

        // Cells with an icon keep 4 units free, matching the 4 extra width SentenceView gives
        // hidden positions.
        float indent = icon == null ? 0 : 4;
        // shrink the font until the text fits
        while (label.getPrefWidth()+indent > iw || label.getPrefHeight() > height) {
            label.setFontScale(scale*(fontScale-= 0.02f));
        }
    }

    @Override
    public void onDrawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {
        if (icon != null) icon.draw(batch, x, y, width, height);
    }

    void setFont(BitmapFont font) {
        // Changes the font on the label's current style and sets the style again so the label
        // applies it; null or the same font is ignored.
        if (font != this.font && font != null) {
            this.font = font;
            Label.LabelStyle style = label.getStyle();
            style.font = font;
            label.setStyle(style);
        }
    }

    void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSpace() {
        return " ".equals(text);
    }

    public boolean isPunctuation() {
        return ".".equals(text) || ",".equals(text);
    }

    /**
     * Visibility and font are left as they are; SentenceView sets those itself.
     */
    void reset() {
        this.text = null;
        this.icon = null;
    }

    @Override
    public String toString() {
        return text;
    }
}
