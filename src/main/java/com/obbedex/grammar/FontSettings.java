/*
 * Holds the chosen FontType, FONT_1 at first. setFont calls flushUpdate only on a real change and
 * returns this for chaining.
 */
package com.obbedex.grammar;

import com.obbedex.grammar.model.FontType;
import com.obbedex.scene.UpdateGate;

public class FontSettings extends UpdateGate {
    private FontType font = FontType.FONT_1;

    public FontSettings(GrammarGame game) {
        super(game);
    }

    public FontSettings setFont(FontType font) {
        if (font != this.font) {
            this.font = font;
            flushUpdate();
        }
        return this;
    }

    public FontType getFont() {
        return font;
    }
}
