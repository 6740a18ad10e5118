// Stand-in for RoundCorners' RoundImageView (not served here): an ImageView clipped to a rectangle with round corners.
package com.kproduce.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is fixed at 10dp here, while RoundCorners reads it from the layout's
        // attributes.
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
