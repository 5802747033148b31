// Stand-in for AnimatedPieView's SimplePieInfo, which no registry here serves: one slice of the
// pie (value, colour, description).
package com.razerdp.widget.animatedpieview.data;

public class SimplePieInfo {

    private final double value;
    private final int color;
    private String desc;

    public SimplePieInfo(double value, int color) {
        this.value = value;
        this.color = color;
    }

    public double getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
