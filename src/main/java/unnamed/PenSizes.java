package unnamed;

/**
 * The pen panel's three sizes (dp), in the normal group and in the sharp (笔锋) group.
 */
public class PenSizes {
    /**
     * Values are dp, not pixels.
     */
    public static final int SMALL = 3;
    public static final int MEDIUM = 6;
    public static final int LARGE = 10;
    public static final int SHARP_SMALL = 4;
    public static final int SHARP_MEDIUM = 8;
    public static final int SHARP_LARGE = 14;
}
