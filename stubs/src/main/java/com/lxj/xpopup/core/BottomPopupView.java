/* Stand-in for XPopup's BottomPopupView (not served on Maven Central): a popup at the bottom of
 * the screen, full width. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
        gravity = Gravity.BOTTOM;
    }
}
