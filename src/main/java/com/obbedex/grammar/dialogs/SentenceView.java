/*
 * Shows one answer as single-character WordLabel cells from a fixed pool of twice lineLength
 * labels. bindWords fills the pool from an answer and a hint, putting hint letters with a
 * quest-key icon into hidden runs, and counts filled cells in shownCount. onResize reads the
 * answer and shownCount to place those cells in one or two centred lines. showResultMark centres
 * the match or fail mark chosen by the matched flag from the last bind.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.obbedex.grammar.FontSettings;
import com.obbedex.grammar.GameAssets;
import com.obbedex.grammar.model.FontType;
import com.obbedex.grammar.model.GameRound;
import com.obbedex.grammar.model.Word;
import com.obbedex.scene.AspectImage;
import com.obbedex.scene.LayoutGroup;

/**
 * Shows an answer sentence on at most two lines of `lineLength` labels each. Positions hidden in
 * the answer show the hint's letters over a quest-key icon.
 */
public class SentenceView extends LayoutGroup {
    private Word answer;
    private Word hint;
    private boolean revealed;

    private WordLabel[] words;
    private AspectImage matchMark;
    private AspectImage failMark;
    private int shownCount;
    private Drawable questbarDrawable;
    private boolean matched;

    private int lineLength;
    private int index;
    private Drawable keybarShadow;

    public SentenceView(GameAssets assets, int index, int lineLength) {
        this.index = index;
        this.lineLength = lineLength;

        createWords(assets, lineLength);
        createMarks(assets);

        this.keybarShadow = assets.getKeybarShadowDrawable();
    }

    private void createMarks(GameAssets assets) {
        matchMark = new AspectImage(assets.getGameMatchMarkTexture());
        matchMark.setVisible(false);
        addActor(matchMark);

        failMark = new AspectImage(assets.getGameFailMarkTexture());
        failMark.setVisible(false);
        addActor(failMark);
    }

    private void createWords(GameAssets assets, int lineLength) {
        BitmapFont font = assets.getFont(FontType.FONT_2);
        // Two lines of `lineLength` labels each; longer answers are truncated.
        words = new WordLabel[lineLength*2];

        for (int w=0; w<words.length; w++) {
            WordLabel word = new WordLabel(font);
            addActor(word);
            words[w] = word;
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Stores the reference and returns this so calls can chain, as bindWords does with setHint.
     */
    public SentenceView setAnswer(Word answer) {
        if (answer != this.answer) {
            this.answer = answer;
        }

        return this;
    }

    public SentenceView setRevealed(boolean revealed) {
        if (revealed != this.revealed) {
            this.revealed = revealed;
        }

        return this;
    }

    @Override
    protected void onResize(float width, float height) {
        float iw = width - 16;

        int len = Math.min(shownCount, answer.length);
        float letterWidth = iw/lineLength;
        float spaceWidth = letterWidth * 0.5f;
        // Leaves room for two lines after a 16 unit margin and a 4 unit gap: height 100 gives
        // letterHeight 40.
        float letterHeight = (height-16-4)/2;
        // Number of lines, rounded up: lineLength 8 and len 11 give 2.
        int lineCount = (lineLength+len-1)/lineLength;
        // Centres the block of lines vertically and puts iy at the top line, since y points up:
        // height 100, letterHeight 40 and two lines give iy 50 and a second line at 6; one line
        // gives iy 30.
        float iy = (height- lineCount*(letterHeight))/2.0f + ((lineCount-1))*letterHeight;
        float w1 = 0.0f, w2 = 0.0f;
        int w=0;

        // Measures the first line: letters take letterWidth, spaces and punctuation half of it,
        // and hidden positions 7 more, the 4 extra label width plus the 3 unit gap added when
        // placing them.
        for (; w<Math.min(len, lineLength); w++) {
            WordLabel word = words[w];
            if (word.isSpace() || word.isPunctuation()) w1 += spaceWidth;
            else {
                w1 += letterWidth;
                if (answer.isHidden(w)) w1 += 7;
            }
        }

        for (; w<len; w++) {
            WordLabel word = words[w];
            if (word.isSpace() || word.isPunctuation()) w2 += spaceWidth;
            else {
                w2 += letterWidth;
                if (answer.isHidden(w)) w2 += 7;
            }
        }

        // Centres the wider line, and both lines start at the same x: with iw 184 and lineLength
        // 8, letterWidth is 23, so five plain letters give w1 115 and ix 34.5.
        float ix = (iw-Math.max(w1, w2))/2.0f;
        float x = ix;
        for (w=0; w<Math.min(len, lineLength); w++) {
            WordLabel word = words[w];
            float aw = word.isSpace() || word.isPunctuation() ? spaceWidth : letterWidth;
            if (answer.isHidden(w)) aw += 4;

            word.setBounds(x, iy, aw, letterHeight);
            word.invalidateLayout();

            if (answer.isHidden(w)) aw += 3;
            x += aw;
        }

        // Drops one line height plus the 4 unit gap for the second line.
        iy -= (letterHeight+4);
        for (; w<len; w++) {
            WordLabel word = words[w];
            float aw = word.isSpace() || word.isPunctuation() ? spaceWidth : letterWidth;
            if (answer.isHidden(w)) aw += 4;

            word.setBounds(ix, iy, (word.isSpace() ? spaceWidth : letterWidth) + (answer.isHidden(w) ? 4 : 0), letterHeight);
            word.invalidateLayout();

            if (answer.isHidden(w)) aw += 3;
            ix += aw;
        }
    }

    @Override
    protected void onUpdated(float delta) {
    }

    @Override
    public void onDrawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {
        // questbarDrawable is set only by bindWords, so an unbound, unrevealed view draws no
        // background.
        Drawable bg = revealed ? keybarShadow : questbarDrawable;
        if(bg != null) bg.draw(batch, x, y, width, height);
    }

    void setFont(BitmapFont font) {
        for (WordLabel label : words) {
            label.setFont(font);
        }
    }

    void bindWords(GameAssets assets, FontSettings settings, Word answer, Word hint, boolean matched) {
        // The cast needs the view to sit in a PlayScreen, whose backgroundIndex picks the quest
        // bar and quest-key art.
        PlayScreen screen = (PlayScreen)findParentScreen();
        BitmapFont font = assets.getFont(settings.getFont());
        Drawable icon = assets.getQuestkeyDrawable(screen.backgroundIndex, hint.getIndex());
        setAnswer(answer).setHint(hint);
        this.matched = matched;
        this.questbarDrawable = assets.getQuestbarDrawable(screen.backgroundIndex);

        // shownCount counts positions filled, blanks past the hint too. onResize lays out only that
        // many, from index 0.
        shownCount = 0;
        failMark.setVisible(false);
        matchMark.setVisible(false);

        // hide hidden-word, set answer
        for (int i=0; i<words.length; i++) {
            WordLabel word = words[i];
            // Every label is cleared and given the font first, so text and icons from a previous,
            // longer answer do not linger; labels past the answer are hidden.
            word.reset();
            word.setFont(font);

            if (i<answer.length) {
                if (hint != null && answer.isHidden(i)) {
                    // each letter in one hidden word has an icon; the whole hidden span is skipped
                    int h = i;
                    int x = 0;
                    while (true) {
                        if (x<hint.length) {
                            word = words[h];
                            word.setVisible(true);
                            word.setText(hint.getLetter(x)).setIcon(icon);
                            shownCount++;
                            x++;
                        } else {
                            words[h].reset();
                            shownCount++;
                        }

                        // The run ends at the answer's end, the pool's end or the first position
                        // not hidden.
                        if (h+1 >= answer.length || h+1 >= words.length || !answer.isHidden(h+1)) break;
                        h++;
                    }

                    // Resumes after the run, as the loop's i++ moves past h.
                    i = h;
                } else {
                    word.setVisible(true);
                    word.setText(answer.getLetter(i));
                    shownCount++;
                }
            } else {
                word.setVisible(false);
            }
        }
    }

    void showResultMark(GameRound round) {
        AspectImage mark = this.matched ? matchMark : failMark;

        // The mark is a square 80 percent of the view height, centred: height 50 gives a 40 by 40
        // mark at y 5.
        float iw = getHeight()*0.8f;
        mark.setBounds((getWidth()-iw)/2.0f, (getHeight()-iw)/2.0f, iw, iw);
        mark.setVisible(true);
    }

    public SentenceView setHint(Word hint) {
        if (hint != this.hint) {
            this.hint = hint;
        }

        return this;
    }
}
