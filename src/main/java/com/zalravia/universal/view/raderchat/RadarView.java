/*
 * Draws a radar chart centred in the view. The vertex texts set the number of axes. setDataSet
 * adds a set rather than replacing one, removeDataSet removes one, and each of them redraws.
 * onDraw draws five grey rings first. It then draws each set's polygon, filled first when the set
 * asks for it and then outlined. Last come the axis texts, each followed by the first set's
 * matching label when there is one.
 */
package com.zalravia.universal.view.raderchat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.RadarDataSet;

/** A radar chart: one axis per vertex text, a web of five rings, and the data sets as polygons (values 0 to 100). */
public class RadarView extends View {
    private final List<RadarDataSet> dataSets = new ArrayList<>();
    private List<String> vertexText = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDataSet(RadarDataSet dataSet) {
        dataSets.add(dataSet);
        invalidate();
    }

    public void removeDataSet(RadarDataSet dataSet) {
        dataSets.remove(dataSet);
        invalidate();
    }

    public void setVertexText(List<String> vertexText) {
        this.vertexText = vertexText;
        invalidate();
    }

    private float[] point(int i, int n, float r) {
        // Axis 0 points straight up (angle -π/2), and the others follow clockwise on screen, 2π/n
        // apart. For example, n=4 gives up, right, down and left.
        double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
        return new float[]{getWidth() / 2f + (float) (r * Math.cos(angle)), getHeight() / 2f + (float) (r * Math.sin(angle))};
    }

    /**
     * Joins the point at radii[i] on each axis into a closed shape, so radii must hold at least n
     * entries.
     */
    private Path polygon(int n, float[] radii) {
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            float[] p = point(i, n, radii[i]);
            if (i == 0) path.moveTo(p[0], p[1]); else path.lineTo(p[0], p[1]);
        }
        path.close();
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = vertexText.size();
        // Fewer than three axes cannot form a polygon, so nothing is drawn.
        if (n < 3) return;
        // The radius is 70% of half the shorter side, which leaves room for the texts placed at
        // 1.2 times the radius.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.7f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        for (int ring = 1; ring <= 5; ring++) {
            float[] radii = new float[n];
            // Ring k sits at k/5 of the radius, so each ring marks 20 on the 0 to 100 scale.
            for (int i = 0; i < n; i++) radii[i] = radius * ring / 5;
            canvas.drawPath(polygon(n, radii), paint);
        }
        for (RadarDataSet set : dataSets) {
            float[] radii = new float[n];
            // Values are capped at 100 and scaled to the radius; for example, radius 140 and value
            // 50 give 70. Axes past the end of the set's values keep radius 0, which pulls the
            // shape in to the centre.
            for (int i = 0; i < n && i < set.getValues().size(); i++) radii[i] = radius * Math.min(100f, set.getValues().get(i)) / 100f;
            Path path = polygon(n, radii);
            if (set.isDrawFilled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                canvas.drawPath(path, paint);
            }
            // Style and width are reset for each set, because the fill step and the previous set
            // have changed them.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth());
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            float[] p = point(i, n, radius * 1.2f);
            String label = vertexText.get(i);
            // Only the first data set's labels are added to the axis texts.
            if (!dataSets.isEmpty() && i < dataSets.get(0).getLabels().size()) label += " " + dataSets.get(0).getLabels().get(i);
            canvas.drawText(label, p[0], p[1], paint);
        }
    }
}
