/* Stand-in for the Android Support Library's FragmentPagerAdapter (not served on Maven Central):
 * adds each page's fragment to the pager once, on first display, and then only shows the current
 * page's fragment and hides the others. */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<Fragment> added = new ArrayList<>();

    /** Takes the framework manager that Fragment.getChildFragmentManager() answers. */
    public FragmentPagerAdapter(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = new FragmentManager(fragmentManager);
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        // Commits at once with no tag lookup; the library reuses tagged fragments and commits in
        // finishUpdate.
        fragmentManager.beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
        added.add(fragment);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : added) {
            if (fragment != object) {
                transaction.hide(fragment);
            }
        }
        transaction.show((Fragment) object).commitAllowingStateLoss();
    }
}
