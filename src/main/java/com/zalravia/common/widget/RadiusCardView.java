/*
 * Draws a card whose four corners each take their own radius: the constructor reads the radii and
 * a fill color from layout attributes and turns off CardView's uniform rounding, and onDraw fills
 * a rounded path in that color, then clips the canvas to the same path before the superclass
 * draws, so the card's own content is cut to the same corners.
 */
package com.zalravia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.R;

public class RadiusCardView extends CardView {

    public float topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius;
    public int backgroundColor;
    public Paint backgroundPaint;

    private RectF getRectF() {
        Rect r = new Rect();
        getDrawingRect(r);
        return new RectF(r);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = getRectF();
        // Path.addRoundRect takes an x and a y radius per corner, clockwise from top-left, so each
        // value appears twice, which gives circular corners.
        float[] radius = {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        path.addRoundRect(rectF, radius, Path.Direction.CW);
        canvas.drawPath(path, backgroundPaint);
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.onDraw(canvas);
    }

    public RadiusCardView(Context context) {
        this(context, null);
    }

    public RadiusCardView(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.materialCardViewStyle);
    }

    public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Zeroing the inherited radius leaves the per-corner path drawn in onDraw as the only
        // rounding.
        setRadius(0);
        TypedArray a = context.obtainStyledAttributes(attrs, com.zalravia.common.R.styleable.RadiusCardView);
        topLeftRadius = a.getDimension(com.zalravia.common.R.styleable.RadiusCardView_topLeftRadius, 0);
        topRightRadius = a.getDimension(com.zalravia.common.R.styleable.RadiusCardView_topRightRadius, 0);
        bottomRightRadius = a.getDimension(com.zalravia.common.R.styleable.RadiusCardView_bottomRightRadius, 0);
        bottomLeftRadius = a.getDimension(com.zalravia.common.R.styleable.RadiusCardView_bottomLeftRadius, 0);
        // With no color attribute the fill falls back to the base_transparent color resource.
        backgroundColor = a.getColor(com.zalravia.common.R.styleable.RadiusCardView_card_backgroundColor,
                ContextCompat.getColor(context, com.zalravia.common.R.color.base_transparent));
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        // An empty ColorDrawable replaces the card background, so the visible fill comes only from
        // backgroundPaint in onDraw.
        setBackground(new ColorDrawable());
        a.recycle();
    }
}
