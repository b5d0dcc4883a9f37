/*
 * Custom view that draws a ring, a progress arc or pie slice over it, and an optional centred
 * percentage label. The three-argument constructor reads colours, sizes, max, showText and style
 * from the RoundProgressBar styleable attributes, with defaults for missing ones, and the other
 * two constructors delegate to it. onDraw reuses one Paint, reconfiguring it in turn for the ring,
 * the text and the arc, and takes all geometry from the view's width. setProgress clamps to max
 * and calls postInvalidate, so it can be called off the UI thread, while the other setters only
 * store the value and cause no redraw.
 */
package com.zalravia.universal.others.yinbiao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zalravia.universal.R;

/**
 * 圆形进度条控件
 * 
 */
public class RoundProgressBar extends View
{

    /**
     * 画笔对象
     */
    public Paint paint = new Paint();

    /**
     * 圆环的颜色
     */
    public int     cricleColor;

    /**
     * 圆环进度的颜色
     */
    public int     cricleProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    public int     textColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    public float   textSize;

    /**
     * 圆环的宽度
     */
    public float   roundWidth;

    /**
     * 最大进度
     */
    public int     max;

    /**
     * 当前进度
     */
    public int     progress;
    /**
     * Oval the progress arc is drawn in, created on the first draw and then reused.
     */
    public RectF progressBounds;
    /**
     * 是否显示中间的进度
     */
    public boolean showText;

    /**
     * 进度的风格，实心或者空心
     */
    public int     style;


    public RoundProgressBar(Context context)
    {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // 获取自定义属性和默认值
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // Attributes are read by their position in the styleable array, so these indexes must
        // follow the declared attribute order; the getDimension defaults are raw pixels.
        cricleColor = mTypedArray.getColor(1, Color.RED);
        cricleProgressColor = mTypedArray.getColor(2, Color.GREEN);
        textColor = mTypedArray.getColor(5, Color.GREEN);
        textSize = mTypedArray.getDimension(7, 15);
        roundWidth = mTypedArray.getDimension(3, 5);
        max = mTypedArray.getInteger(0, 100);
        showText = mTypedArray.getBoolean(6, true);
        style = mTypedArray.getInt(4, 0);
        // Recycling returns the TypedArray to the system, so every attribute must be read before
        // this call.
        mTypedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Both centre coordinates come from the width, so the ring is laid out for a view at least
        // as tall as it is wide.
        float centerF = (float)centre;
        // Half the stroke is subtracted so the ring stays inside the view: width 200 and
        // roundWidth 10 give centre 100 and radius 95, so the stroke covers 90 to 100 from the
        // centre.
        int radius = (int)(centerF - roundWidth / 2); // 圆环的半径
        paint.setColor(cricleColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centerF, centerF, radius, paint); // 画出圆环

        /**
         * 画进度百分比
         */
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        // 也可以传入百分值进来，然后重新计算实际取得的进度值，现在传入的就直接是实际取得的进度值
        int percent = max == 0 ? 0 : progress * 100 / max; // 中间的进度百分比

        // A max of 0 gives 0%. The text width is measured so the label can be centred
        // horizontally.
        float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        // The label appears only in the ring style (0), only with showText set, and not at 0%; the
        // baseline at centre plus half the text size roughly centres it vertically.
        if (showText && percent != 0 && style == 0) {
            canvas.drawText(percent + "%", centerF - textWidth / 2, centerF + textSize / 2, paint); // 画出进度百分比
        }

        /**
         * 画圆弧 ，画圆环的进度
         */
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(cricleProgressColor); // 设置进度的颜色
        // The arc bounds are updated on every draw so they follow changes to size or roundWidth.
        if (progressBounds == null)
            progressBounds = new RectF();
        progressBounds.set(centre - radius, centre - radius, centre + radius, centre + radius);


        switch (style)
        {
            case 0: {
                paint.setStyle(Paint.Style.STROKE);
                // The sweep starts at -90 degrees, the top, and runs clockwise; progress 25 of max
                // 100 gives an integer sweep of 90 degrees.
                canvas.drawArc(progressBounds, -90, max == 0 ? 0 : 360 * progress / max, false, paint); // 根据进度画圆弧
                break;
            }
            case 1: {
                // The pie style fills a wedge from 0 degrees, the right-hand side, with useCenter
                // true; nothing is drawn at zero progress.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0)
                    canvas.drawArc(progressBounds, 0, 360 * progress / max, true, paint); // 根据进度画圆弧
                break;
            }
        }

    }

    public int getCricleColor()
    {
        return cricleColor;
    }

    public void setCricleColor(int cricleColor)
    {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor()
    {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor)
    {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    public float getTextSize()
    {
        return textSize;
    }

    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }

    public float getRoundWidth()
    {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth)
    {
        this.roundWidth = roundWidth;
    }

    /**
     * Max and progress accessors share the view's lock, so setProgress clamps against a max that
     * cannot change while it runs.
     */
    public synchronized int getMax()
    {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max)
    {
        // Values of 0 or below are rejected, since drawing divides by max.
        if (max <= 0) {
            throw new IllegalArgumentException("max not less than or equal to 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress()
    {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress)
    {
        // Negative values throw; larger values are clamped, e.g. 150 with max 100 stores 100, and
        // postInvalidate then schedules onDraw on the UI thread.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

}
