/*
 * One shared instance adds and removes subscribers on greenrobot's default bus.
 */
package unnamed;

/**
 * Registers screens on the default greenrobot bus.
 */
public class EventRegistry {
    private static final EventRegistry instance = new EventRegistry();

    public static EventRegistry getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        // greenrobot's register throws for a subscriber that is already registered, so this check
        // makes a repeat call do nothing.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
    }
}
