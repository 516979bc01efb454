package unnamed;

/**
 * The board's event on the bus: 3 the page or its content changed (indicator, undo/redo, surface),
 * 20 the history changed (undo/redo), 30 loading shown (data true) or hidden (data false).
 */
public class DoodleTracker {
    public final int type;
    public final Object data;

    public DoodleTracker(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public static void post(int type, Object data) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new DoodleTracker(type, data));
    }

    /** The surface is ready. */
    public static void track() {
        // track, trackEdit and trackLoaded all post type 3, so subscribers cannot tell them apart.
        post(3, null);
    }

    /** Another page is being edited. */
    public static void trackEdit() {
        post(3, null);
    }

    /** A document finished loading. */
    public static void trackLoaded() {
        post(3, null);
    }

    public static void trackFlush() {
        post(20, null);
    }

    public static void trackClose(boolean loading) {
        // data is a Boolean: true shows the loading, false hides it.
        post(30, loading);
    }
}
