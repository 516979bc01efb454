/*
 * Process-wide static switch that stays false until something sets enabled.
 */
package unnamed;

public class FlagHolder {
    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
