/* Stand-in for XPopup's PopupInfo (not served on Maven Central): the options the builder sets. */
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean isDismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
}
