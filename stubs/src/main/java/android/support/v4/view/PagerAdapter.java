/* Stand-in for the Android Support Library's PagerAdapter (not served on Maven Central): the pages
 * a ViewPager shows. */
package android.support.v4.view;

import android.view.ViewGroup;

/**
 * Unlike the library's, this needs no isViewFromObject and has no destroyItem.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    /** Makes the page at this position inside the container and answers its key object. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Called when the page becomes the current one. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
