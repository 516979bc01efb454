package unnamed;

/**
 * The app's event on the bus: 1 login (a LoginEvent payload), 2 pay result (a Boolean in data),
 * 3 user or member info changed.
 */
public class EventBus {
    /**
     * The fully qualified greenrobot name is needed because this class is also called EventBus.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_PAY_RESULT = 2;
    public static final int TYPE_USER_INFO = 3;

    public int type;
    public Object payload;
    public Object data;

    public EventBus(int type, Object payload, Object data) {
        this.type = type;
        this.payload = payload;
        this.data = data;
    }

    public static void post(LoginEvent loginEvent) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBus(TYPE_LOGIN, loginEvent, null));
    }

    public static void postPayResult(boolean success) {
        // The result goes in data, boxed as a Boolean, and payload stays null.
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBus(TYPE_PAY_RESULT, null, success));
    }

    /** The member authority changed: screens showing the VIP state refresh. */
    public static void postMemberEvent() {
        // Subscribers see the same type 3 as postUserInfoEvent.
        postUserInfoEvent();
    }

    public static void postUserInfoEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBus(TYPE_USER_INFO, null, null));
    }
}
