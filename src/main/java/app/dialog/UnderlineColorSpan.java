/*
 * A clickable text span that draws in a fixed colour, without an underline unless isUnderline is
 * set, and does nothing when tapped.
 */
package app.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UnderlineColorSpan extends ClickableSpan {
    public int color;
    /**
     * Starts false, so text drawn with this span has no underline unless the field is set after
     * construction.
     */
    public boolean isUnderline = false;

    public UnderlineColorSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The paint is updated on every draw, so changing color or isUnderline takes effect the
        // next time the text is drawn.
        ds.setColor(color);        //设置画笔颜色
        ds.setUnderlineText(isUnderline);    //控制是否有下划线

    }

    @Override
    public void onClick(View view) {

    }

}
