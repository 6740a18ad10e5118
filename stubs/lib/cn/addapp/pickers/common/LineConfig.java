// Stand-in for android-pickers' LineConfig (not served here): colour and alpha of the lines between the rows.
package cn.addapp.pickers.common;

public class LineConfig {
    private int color = 0xFF999999;
    private int alpha = 255;

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getColor() {
        return (alpha << 24) | (color & 0xFFFFFF);
    }
}
