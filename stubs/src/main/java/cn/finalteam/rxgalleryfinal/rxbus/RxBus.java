/* Stand-in for RxGalleryFinal's RxBus (not served on Maven Central): carries the picker's result
 * to the one subscriber waiting for it. A new subscriber replaces the previous one, so a picker
 * left without a choice does not deliver to an old caller later. */
package cn.finalteam.rxgalleryfinal.rxbus;

import io.reactivex.Observer;

public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    private Observer<Object> subscriber;

    public static RxBus getDefault() {
        return DEFAULT;
    }

    @SuppressWarnings("unchecked")
    public void subscribe(Observer<?> observer) {
        subscriber = (Observer<Object>) observer;
    }

    public void post(Object event) {
        Observer<Object> target = subscriber;
        subscriber = null;
        if (target != null) {
            target.onNext(event);
        }
    }
}
