/*
 * Draws a circular progress indicator: a background ring, an optional centred percentage, and a
 * progress arc that is either a stroked ring starting at the top or a filled wedge starting at the
 * right. Colours, sizes, max and style come from layout attributes read in the three-argument
 * constructor, which the other two constructors delegate to. setProgress and setMax check their
 * input under the object lock, and setProgress schedules a redraw with postInvalidate. onDraw
 * rereads every field on each pass, so the plain setters take effect only at the next redraw.
 */
package com.zalravia.universal.view;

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

public class RoundProgressBar extends View
{
	/**
	 * 画笔对象
	 */
	public Paint paint = new Paint();
	/**
	 * 圆环的背景颜色
	 */
	public int circleColor;
	/**
	 * 圆环进度的颜色
	 */
	public int circleProgressColor;
	/**
	 * 中间进度百分比字符串的颜色
	 */
	public int textColor;
	/**
	 * 中间进度百分比字符串的大小
	 */
	public float textSize;
	/**
	 * 圆环的宽度
	 */
	public float roundWidth;
	/**
	 * 最大进度	
	 */
	public int max;
	/**
	 * 当前进度
	 */
	public int progress;
	/**
	 * 进度值是否在进度条中间显示
	 */
	public boolean showText;
	/**
	 * 设置进度的风格,空心或者实心
	 */
	public int style;

	/**
	 * Arc bounds reused by onDraw: created on the first draw and reset to the ring's square on
	 * every draw.
	 */
	public RectF bounds;

	public RoundProgressBar(Context context)
	{
		this(context, null);
	}

	public int getCricleColor()
	{
		return circleColor;
	}

	public int getCricleProgressColor()
	{
		return circleProgressColor;
	}

	public synchronized int getMax()
	{
		return max;
	}

	public synchronized int getProgress()
	{
		return progress;
	}

	public float getRoundWidth()
	{
		return roundWidth;
	}

	public int getTextColor()
	{
		return textColor;
	}

	public float getTextSize()
	{
		return textSize;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Both centre coordinates come from the width, so the vertical centre also sits at
		// width/2. The radius subtracts half the stroke so the stroke stays inside the view: width
		// 200 and roundWidth 5 give centre 100 and radius (int) 97.5 = 97.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		//1,绘制未加载的圆的色环
		paint.setColor(circleColor); // 设置圆环的颜色  
		paint.setStyle(Paint.Style.STROKE); // 设置空心  
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度  
		paint.setAntiAlias(true); // 消除锯齿 
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环 
		//2,绘制中间百分比字符串
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		// Integer percentage that truncates: progress 1 of max 3 gives 33. A max of 0 gives 0
		// instead of dividing by zero.
		int percent = max == 0 ? 0 : progress * 100 / max; // 中间的进度百分比 
		float textWidth = paint.measureText(percent + "%"); // 测量字体宽度,我们需要根据字体的宽度设置在圆环中间
		// The text is drawn only in the ring style (0) with showText on, and is hidden at 0%. The
		// baseline is moved down by half the text size so the digits sit near the vertical centre.
		if (showText && percent != 0 && style == 0) {
			canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
		}
		//3,绘制进度对应颜色圆环
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(circleProgressColor); // 设置进度的颜色
		// Bounds are allocated once and updated from the current size on every draw.
		if(bounds == null) {
			bounds = new RectF();
		}
		bounds.set(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		switch (style) {
		case 0: // 圆环的样式
			paint.setStyle(Paint.Style.STROKE);
			// The sweep runs clockwise from the top (-90 degrees): progress 30 of 100 sweeps
			// 360*30/100 = 108 degrees.
			canvas.drawArc(bounds, -90, max == 0 ? 0 : 360 * progress / max, false, paint); // 根据进度画圆弧 .外面圈圈
			break;
		// Style 1 draws a filled pie wedge from the 3 o'clock position (0 degrees) with the centre
		// included. Any other style value draws no progress arc.
		case 1: // 百分比样式
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0) {
				canvas.drawArc(bounds, 0, max == 0 ? 0 : 360 * progress / max, true, paint); // 根据进度画圆弧
				}
			break;
		}
	}

	public void setCricleColor(int cricleColor)
	{
		this.circleColor = cricleColor;
	}

	public void setCricleProgressColor(int cricleProgressColor)
	{
		this.circleProgressColor = cricleProgressColor;
	}

	/**
	 * Rejects negative values. A max of 0 makes onDraw show no progress.
	 */
	public synchronized void setMax(int max)
	{
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 * @param progress
	 */
	public synchronized void setProgress(int progress)
	{
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped to max before storing. postInvalidate lets callers on
		// non-UI threads request the redraw.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	public void setRoundWidth(float roundWidth)
	{
		this.roundWidth = roundWidth;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}

	public void setTextSize(float textSize)
	{
		this.textSize = textSize;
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
		circleColor = mTypedArray.getColor(1, Color.RED);
		circleProgressColor = mTypedArray.getColor(2, Color.GREEN);
		textColor = mTypedArray.getColor(5, Color.GREEN);
		textSize = mTypedArray.getDimension(7, 15);
		roundWidth = mTypedArray.getDimension(3, 5);
		max = mTypedArray.getInteger(0, 100);
		showText = mTypedArray.getBoolean(6, true);
		style = mTypedArray.getInt(4, 0);
		mTypedArray.recycle();
	}

}
