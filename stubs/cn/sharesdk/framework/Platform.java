package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform (ShareSDK is not served by any registry): the share target
 * named in a callback.
 */
public class Platform {
    /** The action code that callbacks get for a share. */
    public static final int ACTION_SHARE = 1;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
