/* Stand-in for the Android Support Library's v4 Fragment (not served on Maven Central): the framework
 * Fragment, whose lifecycle, getActivity, getContext, isAdded, onHiddenChanged etc. it inherits.
 * Note: getChildFragmentManager() is the framework's final method, so it answers the framework
 * android.app.FragmentManager (FragmentPagerAdapter takes that one too). */
package android.support.v4.app;

/**
 * getFragmentManager() also answers the framework manager, not this package's FragmentManager.
 */
public class Fragment extends android.app.Fragment {
}
