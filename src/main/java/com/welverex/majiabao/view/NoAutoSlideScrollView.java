/*
 * A NestedScrollView that reports each scroll change to one optional listener. It also returns 0
 * from computeScrollDeltaToGetChildRectOnScreen, so the view does not scroll by itself to bring a
 * child rectangle, such as a newly focused child, into view.
 */
package com.welverex.majiabao.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class NoAutoSlideScrollView extends NestedScrollView {

    private OnObservableScrollViewListener mOnObservableScrollViewListener;

    public NoAutoSlideScrollView(Context context) {
        super(context);
    }

    public NoAutoSlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAutoSlideScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnObservableScrollViewListener(OnObservableScrollViewListener onObservableScrollViewListener) {
        this.mOnObservableScrollViewListener = onObservableScrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnObservableScrollViewListener != null) {
            // Called only after the superclass has handled the change, with the new and old scroll
            // x and y.
            mOnObservableScrollViewListener.onObservableScrollViewListener(l, t, oldl, oldt);
        }
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // A zero delta means requests to bring a child on screen never move the scroll position.
        return 0;
    }

    public interface OnObservableScrollViewListener {
        void onObservableScrollViewListener(int l, int t, int oldl, int oldt);

    }
}
