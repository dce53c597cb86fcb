/* Stand-in for MagicIndicator's IPagerTitleView (not served on Maven Central): a title told
 * when its page becomes selected or stops being so. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
