/*
 * Paints a filled circle in a given color with white text centered on it. The constructor parses
 * the color, loads a font from the app's assets, picks a text size from how many lines the text
 * wraps to at Tools.dp(100) width, and caches the first line's measurements. draw reuses that
 * layout and those numbers on each call.
 */
package limitless.android.filemanager.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import limitless.android.filemanager.Other.Tools;

public class IconDrawable extends Drawable {

    private StaticLayout staticLayout;
    private TextPaint paint;
    private Paint avatarBack;
    private float textWidth;
    private float textHeight;
    private float textLeft;

    public IconDrawable(Context ctx, String text, String color_code) {
        super();
        avatarBack = new Paint();
        avatarBack.setColor(Color.parseColor(color_code));
        paint = new TextPaint(Paint.LINEAR_TEXT_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/rmedium.ttf"));

        paint.setTextSize(Tools.dp(45));
        // This first layout, at size 45, is only used to count lines; text wrapping to four or
        // more lines keeps size 45.
        staticLayout = new StaticLayout(text, paint, Tools.dp(100), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
        // Fewer lines get a larger text size
        if(staticLayout.getLineCount() == 1){
            paint.setTextSize(Tools.dp(50));
        }
        else if(staticLayout.getLineCount() == 2){
            paint.setTextSize(Tools.dp(40));
        }
        else if(staticLayout.getLineCount() == 3){
            paint.setTextSize(Tools.dp(30));
        }
        // Lines are broken again at the size they are drawn with
        staticLayout = new StaticLayout(text, paint, Tools.dp(100), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
        if (staticLayout.getLineCount() > 0) {
            textWidth = staticLayout.getLineWidth(0);
            textLeft = staticLayout.getLineLeft(0);
            textHeight = staticLayout.getLineBottom(0);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();

        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // The bounds width serves as diameter and both center coordinates, so bounds height is
        // ignored.
        canvas.drawCircle(width / 2.0f, width / 2.0f, width / 2.0f, avatarBack);
        // Subtracting textLeft cancels the line's own offset; e.g. width 200, textWidth 120,
        // textLeft 0 shifts the text 40 right.
        canvas.translate((width - textWidth) / 2.0f - textLeft, (width - textHeight) / 2.0f);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        // Outside the circle nothing is painted, so the result is translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }
}
