/*
 * A custom view that draws multi-line text which can be folded to a maximum number of lines and
 * switched between folded and unfolded heights by a click. On the first measure with non-empty
 * text, layoutText breaks the text with a StaticLayout into TextLine entries. It also computes the
 * folded and unfolded heights and trims the last visible line to make room for an ellipsis and an
 * optional indicator drawable. Height changes run through an ObjectAnimator on the "viewHeight"
 * property, whose setter requests layout so that onMeasure reports the animated height on each
 * frame. onDraw reads currentLines to decide how many lines to paint and which indicator to show.
 */
package com.zalravia.common.widget.expand;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zalravia.common.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TextLine;

/**
 * The view becomes its own click listener only when layoutText finds folded content; onClick then
 * swaps currentLines between maxLines and the full line count.
 */
public class ExpandTextView extends View implements View.OnClickListener {

    /**
     * 整个 View 内容的文本数据
     */
    public String text;
    /**
     * 文本画笔
     */
    public TextPaint textPaint;
    /**
     * 调整折叠收缩动画时间
     */
    public int animDuration;
    /**
     * 折叠收缩的最大行数
     */
    public int maxLines;
    /**
     * 属性中配置的最大行数（-1 表示不限制）
     */
    private int configuredMaxLines;
    /**
     * 文本大小，单位是 px
     */
    public int textSize;
    /**
     * 文本颜色
     */
    public int textColor;
    /**
     * 省略号文本
     */
    public String ellipsis;
    /**
     * 展开和收缩的 Drawable 宽度
     */
    public int drawableWidth;
    /**
     * 展开和收缩的 Drawable 高度
     */
    public int drawableHeight;
    /**
     * 展开的 Drawable
     */
    public Drawable expandDrawable;
    /**
     * 收缩的 Drawable
     */
    public Drawable shrinkDrawable;
    /**
     * 是否要省略号缩略文本
     */
    public boolean isEllipsized;
    /**
     * 是否绘制展开和收缩的 Drawable
     */
    public boolean drawableVisible;
    /**
     * 每一行文本的实体
     */
    public List<TextLine> lines;
    /**
     * 折叠后的文本最后一行的文本数据（需根据展开和收缩的 Drawable 重新判断）
     */
    public String lastLineText;
    /**
     * 最后一行文本中的省略号 x 点坐标
     */
    public float ellipsisX;
    /**
     * 省略号的长度
     */
    public float ellipsisWidth;
    /**
     * 折叠时该 View 需要的高度
     */
    public int collapsedHeight;
    /**
     * 展开后该 View 需要的高度
     */
    public int expandedHeight;
    /**
     * 当前行数
     */
    public int currentLines;
    /**
     * 文本整个的布局
     */
    public StaticLayout layout;
    /**
     * 改变文本内容需重新布局
     */
    public boolean needsLayout;

    /**
     * 该 View 当前的高度
     */
    public int viewHeight;

    public ExpandTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * maxLines is overwritten on every layout, so configuredMaxLines keeps the attribute value for
     * later calls. The size defaults of 14 are raw pixels, not dp. needsLayout starts true, so the
     * first onMeasure with non-empty text lays the text out.
     */
    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        lines = new ArrayList();
        ellipsis = "...";
        isEllipsized = false;
        drawableVisible = false;
        needsLayout = true;

        // 获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextView);
        maxLines = ta.getInt(R.styleable.ExpandTextView_maxLines, -1);
        configuredMaxLines = maxLines;
        animDuration = ta.getInt(R.styleable.ExpandTextView_animDuration, 300);
        textSize = ta.getDimensionPixelSize(R.styleable.ExpandTextView_textSize, 14);
        textColor = ta.getColor(R.styleable.ExpandTextView_textColor, Color.BLACK);
        drawableWidth =
                ta.getDimensionPixelSize(R.styleable.ExpandTextView_drawableWidth, 14);
        drawableHeight =
                ta.getDimensionPixelSize(R.styleable.ExpandTextView_drawableHeight, 14);
        expandDrawable = ta.getDrawable(R.styleable.ExpandTextView_expandDrawable);
        shrinkDrawable = ta.getDrawable(R.styleable.ExpandTextView_shrinkDrawable);
        ta.recycle();


        // 设置画笔
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        float scale = context.getResources().getDisplayMetrics().density;
        textPaint.density = scale;
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize((float) textSize);
    }

    /**
     * 布局文本内容并展示
     *
     * @param text  文本内容
     * @param width View宽
     */
    public final synchronized void layoutText(String text, int width) {
        // The layout width excludes horizontal padding, so every line width and the free-space
        // check below are in content pixels.
        layout = new StaticLayout(text, this.textPaint, width - this.getPaddingLeft() -
                this.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // 获取文本总行数
        int totalLines = this.layout.getLineCount();
        // A limit of -1, or a limit larger than the line count, falls back to totalLines. For
        // example, with 3 lines and a limit of 5, maxLines becomes 3 and nothing is folded.
        this.maxLines = this.configuredMaxLines != -1 && this.configuredMaxLines <= totalLines ?
                this.configuredMaxLines : totalLines;

        this.collapsedHeight = 0;
        this.expandedHeight = 0;
        // 逐行测量文本宽高，并给每行文本设置对应的绘画坐标

        List<TextLine> localLines = new ArrayList();
        for (int i = 0; i < totalLines; ++i) {
            int lineStart = this.layout.getLineStart(i);
            int lineEnd = this.layout.getLineEnd(i);
            TextLine line = new TextLine();
            line.setStart(lineStart);
            // The end is stored inclusive, one less than StaticLayout's exclusive line end.
            line.setEnd(lineEnd - 1);
            line.setText(text.substring(lineStart, lineEnd));
            line.setTop(this.layout.getLineTop(i));
            line.setBottom(this.layout.getLineBottom(i));
            // Baselines include the top padding so onDraw can use them directly as canvas y
            // values. Top and bottom stay in layout coordinates and are used only for the height.
            line.setBaseline(this.layout.getLineBaseline(i) + this.getPaddingTop());
            line.setWidth(this.layout.getLineWidth(i));
            line.setHeight(line.getBottom() - line.getTop());
            localLines.add(line);
            // Only the first maxLines heights count toward the folded height, while every line
            // counts toward the unfolded one.
            if (i < this.maxLines) {
                this.collapsedHeight += line.getHeight();
            }

            this.expandedHeight += line.getHeight();
        }

        this.collapsedHeight += this.getPaddingTop() + this.getPaddingBottom();
        this.expandedHeight += this.getPaddingTop() + this.getPaddingBottom();

        this.ellipsisWidth = this.textPaint.measureText(this.ellipsis);
        String expectEllipsizedText;
        // 文本需要展示的行数小于实际行数，将对展开收缩的 Drawable
        // （可能）和对文本最后一行对文本进行设置
        if (this.maxLines < totalLines) {
            // Room for the indicator is kept only when both drawables exist; if either is missing,
            // no drawable is drawn and no width is reserved.
            this.drawableVisible = this.expandDrawable != null && this.shrinkDrawable != null;
            TextLine lastLine = localLines.get(this.maxLines - 1);
            float last = (float) lastLine.getWidth();
            float diff = (float) width - (float) this.getPaddingLeft() - (float) this.getPaddingRight();
            float expectedWidth = this.ellipsisWidth + (float) (this.drawableVisible ?
                    this.drawableWidth : 0);
            expectEllipsizedText = localLines.get(this.maxLines - 1)
                    .getText();
            if (diff - last < expectedWidth) {
                this.isEllipsized = true;

                // Prefixes are tried from longest to shortest, stopping at the first one that
                // leaves enough room; the loop never tries the empty prefix.
                for (int i = expectEllipsizedText.length() - 1; i > 0; --i) {
                    String excerpt = expectEllipsizedText.substring(0, i);
                    float excerptWidth = this.textPaint.measureText(excerpt);
                    if (diff - excerptWidth >= expectedWidth) {
                        this.ellipsisX = excerptWidth + (float) this.getPaddingLeft();
                        this.lastLineText = excerpt;
                        break;
                    }
                }
            } else {
                this.lastLineText = expectEllipsizedText;
                this.isEllipsized = false;
            }

        } else {// 文本需要展示的行数大于等于实际行数，将不需要对任何数据进行重新设置
            this.drawableVisible = false;
            this.isEllipsized = false;
        }

        // Only the unfolded height gains room for the indicator. In the folded state the drawable
        // sits in the bottom-right corner, over the width that the trimming above kept free.
        this.expandedHeight += this.expandDrawable != null && this.drawableVisible ? this.drawableHeight : 0;
        // When nothing is folded the view starts at full height; otherwise it starts folded.
        this.viewHeight = localLines.size() == this.maxLines ?
                this.expandedHeight : this.collapsedHeight;
        this.currentLines = this.maxLines;
        this.lines = localLines;

        // Clicks are enabled only when there is a larger unfolded height to expand into.
        if (this.viewHeight < this.expandedHeight) {
            this.setClickable(true);
            this.setOnClickListener(this);
        } else {
            this.setClickable(false);
        }
    }

    /**
     * 展开收缩动画
     *
     * @param start 起始高度
     * @param end   终止高度
     */
    public final void animateHeight(int start, int end) {
        // ObjectAnimator finds setViewHeight by the property name, so renaming that setter breaks
        // the animation. Each animated value goes through the setter and triggers a new measure
        // pass.
        ObjectAnimator expandAnim = ObjectAnimator.ofInt(this,
                "viewHeight", new int[]{start, end});
        expandAnim.setDuration((long) this.animDuration);
        expandAnim.start();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // After a fresh layout this branch skips setMeasuredDimension, so the size from super
        // stands for that pass. The animation from 0 then sets the real height in later passes.
        if (this.needsLayout && !TextUtils.isEmpty(this.text)) {
            this.needsLayout = false;
            layoutText(this.text, width);
            // The height grows from 0, so newly laid-out text appears with an unfolding animation.
            animateHeight(0, this.viewHeight);
        } else {
            // Width follows the spec size; height follows viewHeight, whether it is final or
            // mid-animation.
            this.setMeasuredDimension(width, this.viewHeight);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextLine line = null;
        if (this.lines.size() != 0) {
            // currentLines changes at once on click while the height animates afterwards, so an
            // unfold paints every line from its first frame.
            for (int i = 0; i < this.currentLines; ++i) {
                line = this.lines.get(i);
                if (i < this.currentLines - 1) {
                    canvas.drawText(line.getText(),
                            (float) this.getPaddingLeft(),
                            (float) line.getBaseline(), this.textPaint);
                } else if (this.currentLines == this.maxLines
                        && this.maxLines < this.lines.size()) {
                    if (this.isEllipsized) {
                        // ellipsisX already includes the left padding, from layoutText.
                        canvas.drawText(this.ellipsis, this.ellipsisX,
                                (float) line.getBaseline(),
                                this.textPaint);// 绘制省略号
                    }

                    canvas.drawText(this.lastLineText,
                            (float) this.getPaddingLeft(),
                            (float) line.getBaseline(), this.textPaint);// 绘制最后一行文本
                    if (this.drawableVisible) {// 绘制收缩 Drawable
                        // Both indicators are anchored bottom-right inside the padding, based on
                        // the current height, so they follow the animated bottom edge.
                        int startX = this.getWidth() - this.drawableWidth - this.getPaddingRight();
                        int startY =
                                this.getHeight() - this.drawableHeight - this.getPaddingBottom();
                        // The drawable is rendered and scaled into a new bitmap on every draw.
                        canvas.drawBitmap(scaleDrawableToBitmap(this.shrinkDrawable,
                                this.drawableWidth, this.drawableHeight),
                                (float) startX, (float) startY, (Paint) null);
                    }
                } else if (this.currentLines == this.lines.size()) {
                    canvas.drawText(line.getText(),
                            (float) this.getPaddingLeft(),
                            (float) line.getBaseline(), this.textPaint);
                    if (this.drawableVisible) {
                        int startX = this.getWidth() - this.drawableWidth - this.getPaddingRight();
                        int startY =
                                this.getHeight() - this.drawableHeight - this.getPaddingBottom();
                        canvas.drawBitmap(scaleDrawableToBitmap(this.expandDrawable,
                                this.drawableWidth, this.drawableHeight),
                                (float) startX, (float) startY, (Paint) null);
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        // When maxLines equals the line count nothing is folded, and clicks do nothing.
        if (this.maxLines != this.lines.size()) {
            if (this.currentLines == this.maxLines) {
                this.currentLines = this.lines.size();
                this.animateHeight(this.collapsedHeight, this.expandedHeight);// 展开动画
            } else if (this.currentLines == this.lines.size()) {
                this.currentLines = this.maxLines;
                this.animateHeight(this.expandedHeight, this.collapsedHeight);// 收缩动画
            }

        }
    }

    /**
     * 改变文本内容，界面将重新绘画
     *
     * @param text 文本数据
     */
    public void updateText(String text) {
        // Empty or null text is ignored and the previous content stays. Otherwise the next measure
        // re-runs layoutText and replays the grow-from-zero animation.
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            this.needsLayout = true;
            this.requestLayout();
        }
    }

    /**
     * 返回整个 View 内容的文本数据
     *
     * @return 文本数据
     */
    public String getText() {
        return this.text;
    }

    /**
     * 设置整个 View 内容的文本数据
     *
     * @param t 文本数据
     */
    public void setText(String t) {
        // The text is only stored here. It is laid out on the next onMeasure only while
        // needsLayout is still set, which holds before the first layout or after updateText.
        this.text = t;
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    /**
     * The height animator calls this setter, and requestLayout makes onMeasure pick up the new
     * value.
     */
    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        this.requestLayout();
    }

    public static Bitmap scaleDrawableToBitmap(Drawable drawable,
                                               int resizeWidth, int resizeHeight) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldBmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        // Example: a 28×28 drawable resized to 14×14 gives scale factors of 0.5 and 0.5. The
        // drawable is first rendered at its intrinsic size, then filtered down by createBitmap.
        float scaleWidth = (float) resizeWidth / (float) width;
        float scaleHeight = (float) resizeHeight / (float) height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBmp = Bitmap.createBitmap(oldBmp, 0, 0, width, height, matrix,
                true);
        return newBmp;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // getOpacity returns -1 (PixelFormat.OPAQUE) only for fully opaque drawables, which get
        // the alpha-less RGB_565 config; all others use ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight(),
                drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's own bounds, which stay at the intrinsic size after the call
        // returns.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
