// Stand-in for AnimatedPieView, which no registry here serves: a View that draws one arc per
// slice of the config, each sweep proportional to its value, in its colour, from startAngle
// (no animation, no touch). With drawText set, each slice's description is written at the middle
// of its arc in black or white, whichever reads on its colour; a slice too thin for its text gets
// none.
package com.razerdp.widget.animatedpieview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

public class AnimatedPieView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        float textRadius = config.isStrokeMode() ? size / 2f : size / 3f;

        float angle = config.getStartAngle();
        for (SimplePieInfo info : config.getDatas()) {
            float sweep = (float) (360.0 * Math.max(0, info.getValue()) / total);
            paint.setColor(info.getColor());
            float drawn = sweep > config.getSplitAngle() ? sweep - config.getSplitAngle() : sweep;
            canvas.drawArc(oval, angle, drawn, !config.isStrokeMode(), paint);
            if (config.isDrawText()) drawText(canvas, info, angle, drawn, textRadius);
            angle += sweep;
        }
    }

    private void drawText(Canvas canvas, SimplePieInfo info, float start, float sweep, float radius) {
        String desc = info.getDesc();
        if (desc == null || textPaint.measureText(desc) > Math.toRadians(sweep) * radius) return;
        double middle = Math.toRadians(start + sweep / 2f);
        float x = oval.centerX() + (float) (radius * Math.cos(middle));
        float y = oval.centerY() + (float) (radius * Math.sin(middle)) - (textPaint.ascent() + textPaint.descent()) / 2f;
        // the slice's colour as it shows over a white background, then its perceived lightness
        int color = info.getColor();
        float alpha = Color.alpha(color) / 255f;
        double light = 0.299 * (alpha * Color.red(color) + (1 - alpha) * 255)
                + 0.587 * (alpha * Color.green(color) + (1 - alpha) * 255)
                + 0.114 * (alpha * Color.blue(color) + (1 - alpha) * 255);
        textPaint.setColor(light > 150 ? Color.BLACK : Color.WHITE);
        canvas.drawText(desc, x, y, textPaint);
    }
}
