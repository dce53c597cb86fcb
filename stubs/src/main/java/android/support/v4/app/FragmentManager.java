/* Stand-in for the Android Support Library's v4 FragmentManager (not served on Maven Central):
 * wraps the framework's android.app.FragmentManager. */
package android.support.v4.app;

/**
 * Only beginTransaction is offered; the library's class is abstract, with many more methods.
 */
public class FragmentManager {

    private final android.app.FragmentManager fragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fragmentManager.beginTransaction());
    }
}
