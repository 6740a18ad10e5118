// Stand-in for VoiceLineView (not served here): a sine line across the view whose height follows setVolume (0 to 100).
package com.carlos.voiceline.mylibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class VoiceLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;
    private float phase;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF33B5E5);
    }

    /** Larger values are drawn as 100; each call also shifts the wave so it moves. */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(volume, 100));
        phase += 0.6f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float middle = getHeight() / 2f;
        float amplitude = middle * volume / 100f;
        path.reset();
        path.moveTo(0, middle + amplitude * (float) Math.sin(phase));
        for (int x = 4; x <= width; x += 4) {
            path.lineTo(x, middle + amplitude * (float) Math.sin(6 * Math.PI * x / width + phase));
        }
        canvas.drawPath(path, paint);
    }
}
