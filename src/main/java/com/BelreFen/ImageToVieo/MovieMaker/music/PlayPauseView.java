/*
 * Draws a play or pause icon in the accent colour, scaled to the view's current size.
 * setPlayingState and setPausedState only flip one flag and call invalidate, and onDraw picks the
 * shape from that flag on the next redraw.
 */
package com.BelreFen.ImageToVieo.MovieMaker.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.BelreFen.ImageToVieo.MovieMaker.R;

/**
 * Play/pause button: two bars while a song plays, a triangle while it is paused.
 */
public class PlayPauseView extends View {
    /**
     * Anti-aliasing smooths the triangle's slanted edges.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setPlayingState() {
        playing = true;
        // Without invalidate the old icon would stay until something else redraws the view.
        invalidate();
    }

    public void setPausedState() {
        playing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        if (playing) {
            // On a 100 by 100 view the bars span x 25 to 42 and 58 to 75, and y 20 to 80, leaving
            // a 16 px gap centred on x 50.
            canvas.drawRect(w * 0.25f, h * 0.2f, w * 0.42f, h * 0.8f, paint);
            canvas.drawRect(w * 0.58f, h * 0.2f, w * 0.75f, h * 0.8f, paint);
        } else {
            Path triangle = new Path();
            // On a 100 by 100 view the corners are (30,20), (80,50) and (30,80), so the tip points
            // right at mid height.
            triangle.moveTo(w * 0.3f, h * 0.2f);
            triangle.lineTo(w * 0.8f, h * 0.5f);
            triangle.lineTo(w * 0.3f, h * 0.8f);
            triangle.close();
            canvas.drawPath(triangle, paint);
        }
    }
}
