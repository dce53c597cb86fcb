/* Stand-in for MagicIndicator's LinePagerIndicator (not served on Maven Central): a line under
 * the selected title, as wide as the title or of a fixed width (MODE_EXACTLY). */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_MATCH_EDGE;
    private float yOffset;
    private float lineWidth;
    private final float lineHeight;
    private int position;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    /**
     * Only the first colour is used. The library blends between the given colours as pages scroll.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!(getParent() instanceof CommonNavigator)) {
            return;
        }
        Object title = ((CommonNavigator) getParent()).getPagerTitleView(position);
        if (!(title instanceof View)) {
            return;
        }
        View view = (View) title;
        float center = view.getLeft() + view.getWidth() / 2f;
        // Every mode except MODE_EXACTLY spans the whole title here. The library's
        // MODE_WRAP_CONTENT, which fits the text only, has no counterpart.
        float width = mode == MODE_EXACTLY ? lineWidth : view.getWidth();
        float bottom = getHeight() - yOffset;
        canvas.drawRect(center - width / 2, bottom - lineHeight, center + width / 2, bottom, paint);
    }
}
