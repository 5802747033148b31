// Stand-in for AnimatedPieView, which no registry here serves: a View that draws one arc per
// slice of the config, each sweep proportional to its value, in its colour, from startAngle
// (no animation, no touch).
package com.razerdp.widget.animatedpieview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

public class AnimatedPieView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private AnimatedPieViewConfig config;

    public AnimatedPieView(Context context) {
        super(context);
    }

    public AnimatedPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(AnimatedPieViewConfig config) {
        this.config = config;
        invalidate();
    }

    public AnimatedPieViewConfig getConfig() {
        return config;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (config == null) return;
        double total = 0;
        for (SimplePieInfo info : config.getDatas()) total += Math.max(0, info.getValue());
        if (total <= 0) return;

        float stroke = config.isStrokeMode() ? Math.max(4f, Math.min(getWidth(), getHeight()) / 8f) : 0f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        paint.setStyle(config.isStrokeMode() ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(stroke);

        float angle = config.getStartAngle();
        for (SimplePieInfo info : config.getDatas()) {
            float sweep = (float) (360.0 * Math.max(0, info.getValue()) / total);
            paint.setColor(info.getColor());
            float drawn = sweep > config.getSplitAngle() ? sweep - config.getSplitAngle() : sweep;
            canvas.drawArc(oval, angle, drawn, !config.isStrokeMode(), paint);
            angle += sweep;
        }
    }
}
