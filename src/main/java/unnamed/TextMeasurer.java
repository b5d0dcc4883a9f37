/*
 * Declares text measurement for layout: widths of text, characters and emoji, punctuation and
 * emoji detection, the index reached at a width, and span drawables.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface TextMeasurer {

    public int getLength();

    public int measureText(CharSequence s);

    public int getCharWidth(char ch);

    public boolean isEmojiCodePoint(int codePoint);

    public int getEmojiWidth(int codePoint);

    public boolean isPunctuation(char ch);

    public int getIndexAt(int w, int start);

    public Drawable getSpanDrawable(CharSequence s);
}
