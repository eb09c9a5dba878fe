/*
 * Wraps EventBus's default instance so all callers share one bus; each register needs a matching
 * unregister.
 */
package bus;

import org.greenrobot.eventbus.EventBus;

public class EventBusProvider {

    private static final EventBus BUS = EventBus.getDefault();

    public static EventBus get() {
        return BUS;
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }
}
