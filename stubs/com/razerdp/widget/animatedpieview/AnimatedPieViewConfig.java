// Stand-in for AnimatedPieView's AnimatedPieViewConfig, which no registry here serves: the slices
// and the chained drawing options the storage analysis screen sets.
package com.razerdp.widget.animatedpieview;

import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

import java.util.ArrayList;
import java.util.List;

public class AnimatedPieViewConfig {

    private final List<SimplePieInfo> datas = new ArrayList<>();
    private boolean drawText;
    /**
     * Kept but never read, with no getter; the library animates the pie over this duration, but
     * the pie view here does not animate.
     */
    private long duration;
    private boolean strokeMode;
    private float splitAngle;
    private float startAngle;
    /**
     * Also stored only; the library makes the pie react to touch by it, but this stub never reads
     * it.
     */
    private boolean canTouch;

    public AnimatedPieViewConfig addData(SimplePieInfo info) {
        datas.add(info);
        return this;
    }

    public List<SimplePieInfo> getDatas() {
        return datas;
    }

    public AnimatedPieViewConfig drawText(boolean drawText) {
        this.drawText = drawText;
        return this;
    }

    public AnimatedPieViewConfig duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimatedPieViewConfig strokeMode(boolean strokeMode) {
        this.strokeMode = strokeMode;
        return this;
    }

    public AnimatedPieViewConfig splitAngle(float splitAngle) {
        this.splitAngle = splitAngle;
        return this;
    }

    public AnimatedPieViewConfig startAngle(float startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public AnimatedPieViewConfig canTouch(boolean canTouch) {
        this.canTouch = canTouch;
        return this;
    }

    public boolean isDrawText() {
        return drawText;
    }

    public boolean isStrokeMode() {
        return strokeMode;
    }

    public float getSplitAngle() {
        return splitAngle;
    }

    public float getStartAngle() {
        return startAngle;
    }
}
