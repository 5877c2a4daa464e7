/*
 * Draws a closed polygon from the top vertex, sized to the view's shorter half-side, rotated by
 * clock time; each draw requests another frame, so it keeps spinning.
 */
package com.moviemaker.mylibs.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the progress view library: a polygon that turns while the view is shown. A KITE
 * stretches the polygon along one axis.
 */
public class GeometricProgressView extends View {
    public enum ShapeType { TRIANGLE, KITE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int angles = 3;
    private ShapeType type = ShapeType.TRIANGLE;

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setNumberOfAngles(int angles) {
        this.angles = angles;
        invalidate();
    }

    public void setType(ShapeType type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        float stretch = type == ShapeType.KITE ? 0.6f : 1f;
        Path path = new Path();
        for (int i = 0; i < angles; i++) {
            double a = 2 * Math.PI * i / angles - Math.PI / 2;
            float x = cx + (float) Math.cos(a) * r * stretch, y = cy + (float) Math.sin(a) * r;
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
        canvas.save();
        canvas.rotate((System.currentTimeMillis() / 5) % 360, cx, cy);
        canvas.drawPath(path, paint);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
