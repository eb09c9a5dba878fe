package bus;

import ad.b_2;

public class EventBusProvider {

    private static final b_2 BUS = new b_2();

    public static b_2 get() {
        return BUS;
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }
}
