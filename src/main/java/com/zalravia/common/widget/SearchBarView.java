/*
 * Draws a search bar as a pill that grows out of a circle. onMeasure sets the size and corner
 * radius, onDraw paints the pill, a search icon in its end circle and, once fully expanded, the
 * hint text, and the two animators change expandWidth between frames. The status field marks
 * collapsed, animating or expanded and gates the hint text. With POSITION_RIGHT the bar is
 * anchored at the right padding and grows leftward, otherwise it is anchored at the left padding
 * and grows rightward; dispatchTouchEvent uses the same span so touches beside the bar are
 * refused.
 */
package com.zalravia.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.zalravia.common.R;

public class SearchBarView  extends View {

    public static final int POSITION_RIGHT = 1;  //在右

    public static final int STATUS_COLLAPSE = 4;  //收缩状态
    public static final int STATUS_EXPAND = 1;   //伸展状态
    public static final int STATUS_ANIMATION = 8; //动画状态

    public Paint paint;    //画笔
    public Bitmap icon;    //图标
    public RectF barRect, iconRect; //bar 和icon
    public int barColor;    //bar颜色
    public int radius, width, height;    //半径、宽和高
    public float defaultHeight;      //默认高度
    public int position;            //显示位置

    public int hintTextColor;       //提示文本颜色
    public CharSequence hintText;   //提示文本

    /**
     * Extra length added to the 2*radius circle: 0 draws a plain circle, and onMeasure sets it to
     * the padded width minus the circle while status is STATUS_EXPAND.
     */
    public int expandWidth;    //展开宽度
    public int status;             //展开收缩状态

    public SearchBarView(Context context) {
        this(context, null);
    }

    //展开动画
    public ValueAnimator expandAnimator = new ValueAnimator();
    //闭合动画
    public ValueAnimator collapseAnimator = new ValueAnimator();

    public SearchBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBarView);
        barColor = typedArray.getColor(R.styleable.SearchBarView_search_bar_color, Color.WHITE);
        position = typedArray.getInteger(R.styleable.SearchBarView_search_bar_position, POSITION_RIGHT);
        // With the collapsed default, expandWidth stays 0, so the first draw is a circle until an
        // animator runs.
        status = typedArray.getInteger(R.styleable.SearchBarView_search_bar_status, STATUS_COLLAPSE);
        int duration = typedArray.getInteger(R.styleable.SearchBarView_search_bar_duration, 500);
        int iconRes = typedArray.getResourceId(R.styleable.SearchBarView_search_bar_icon, android.R.drawable.ic_search_category_default);
        hintText = typedArray.getText(R.styleable.SearchBarView_search_bar_hint_text);
        hintTextColor = typedArray.getColor(R.styleable.SearchBarView_search_bar_hint_text_color, Color.GRAY);
        float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        float textSize = typedArray.getDimension(R.styleable.SearchBarView_search_bar_hint_text_size, defaultTextSize);
        defaultHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        typedArray.recycle();
        //初始化画笔、icon、bar
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(barColor);
        paint.setTextSize(textSize);
        barRect = new RectF();
        iconRect = new RectF();
        icon = BitmapFactory.decodeResource(getResources(), iconRes);
        //初始化动画
        setupAnimators(duration);
    }

    public final void setupAnimators(long duration) {
        //加速插值器
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast needs the animators to be given int values before they start; each
                // frame stores the value as the extra width and redraws.
                expandWidth = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        };
        expandAnimator = new ValueAnimator();
        expandAnimator.setInterpolator(interpolator);
        expandAnimator.setDuration(duration);
        expandAnimator.addUpdateListener(animatorUpdateListener);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                status = STATUS_ANIMATION; //设置为动画状态
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                status = STATUS_EXPAND; //设置为展开状态
                // The last update frame was drawn while status was still STATUS_ANIMATION, so this
                // redraw is what makes the hint text appear.
                invalidate();
            }
        });
        collapseAnimator = new ValueAnimator();
        collapseAnimator.setInterpolator(interpolator);
        collapseAnimator.setDuration(duration);
        collapseAnimator.addUpdateListener(animatorUpdateListener);
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                status = STATUS_ANIMATION;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                status = STATUS_COLLAPSE;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            //不在触摸范围内
            int left = position == POSITION_RIGHT ? width - getPaddingRight() - (radius << 1) - expandWidth : getPaddingLeft();
            int right = position == POSITION_RIGHT ? width - getPaddingRight() : (radius << 1) + expandWidth + getPaddingLeft();
            if(x < left || x > right) {
                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The color is reset every frame because drawing the hint switches the paint to
        // hintTextColor.
        paint.setColor(barColor);
        int l = position == POSITION_RIGHT ? width - getPaddingRight() - (radius << 1) - expandWidth : getPaddingLeft();
        int r = position == POSITION_RIGHT ? width - getPaddingRight() : (radius << 1) + expandWidth + getPaddingLeft();
        int t = getPaddingTop();
        int b = height - getPaddingBottom();
        canvas.drawRoundRect(l, t, r, b, radius, radius, paint);
        // margin is 1 - √2/2, about 0.293, so the icon is the square inscribed in the circle of
        // radius r centered at (l + r, t + r); with radius 50 it spans l+14 to l+85 after
        // truncation, at the left end of the pill for either position.
        double margin = 1.0 - Math.sqrt(2) / 2.0;
        iconRect.set(
                (int)  (margin * radius) + l,
                (int) (margin * radius) + t,
                (int) ((Math.sqrt(2) / 2.0 + 1.0) * radius) + l,
                (int) ((Math.sqrt(2) / 2.0 + 1.0) * radius) + t
        );
        //画图标
        canvas.drawBitmap(icon, null, iconRect, paint);
        //画提示文本
        if(status == STATUS_EXPAND && !TextUtils.isEmpty(hintText)) {
            paint.setColor(hintTextColor);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // A baseline at t + radius + textHeight/2 - descent centers the ascent-to-descent box
            // on the circle's center line, and x starts just past the icon circle.
            double textHeight = Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            canvas.drawText(
                    hintText.toString(),
                    l + (radius << 1),
                    t + (float) (radius + textHeight / 2.0 - fontMetrics.descent),
                    paint
            );
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Both branches take the spec size, so width ignores the mode, unlike height.
        if(widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            width = widthSpecSize;
        }
        if(heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            // Without an exact height the default is 40dp, capped by the spec size under AT_MOST;
            // UNSPECIFIED keeps 40dp.
            height = (int) defaultHeight;
            if(heightSpecMode == MeasureSpec.AT_MOST) {
                height = (int) Math.min(heightSpecSize, defaultHeight);
            }
        }
        // radius is half the smaller padded dimension, so the collapsed circle fits both ways; for
        // example 600x100 with no padding gives radius 50 and, when expanded, expandWidth 500, so
        // the pill spans the full width.
        radius = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom()) / 2;
        if(status == STATUS_EXPAND) {
            //展开模式 这里添加了左右内边距
            expandWidth = width - (radius << 1) - getPaddingRight() - getPaddingLeft();
        }
        setMeasuredDimension(width, height);
    }

}
