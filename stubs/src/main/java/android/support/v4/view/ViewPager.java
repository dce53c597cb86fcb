/* Stand-in for the Android Support Library's ViewPager (not served on Maven Central): a FrameLayout
 * that shows the current page only (pages are made on first display), switched by setCurrentItem,
 * which tells the page-change listeners. No swiping. */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    private PagerAdapter adapter;
    private int currentItem;
    private final SparseArray<Object> pages = new SparseArray<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        pages.clear();
        currentItem = 0;
        showCurrent();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        currentItem = Math.max(0, Math.min(item, adapter.getCount() - 1));
        showCurrent();
        // Listeners hear of every call, even one naming the current item, unlike Android's
        // ViewPager, which skips an unchanged item.
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(currentItem, 0f, 0);
            listener.onPageSelected(currentItem);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void showCurrent() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        Object page = pages.get(currentItem);
        if (page == null) {
            // Only the current page is made here, unlike Android's ViewPager, which also makes one
            // neighbouring page on each side by default.
            page = adapter.instantiateItem(this, currentItem);
            pages.put(currentItem, page);
        }
        adapter.setPrimaryItem(this, currentItem, page);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
