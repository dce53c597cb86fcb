package com.welverex.majiabao.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The profile screen's scroll container; the screen follows its scrolling through
 * NestedScrollView's OnScrollChangeListener to fold its title bar in and out.
 */
public class StickyScrollView extends NestedScrollView {

    public StickyScrollView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
