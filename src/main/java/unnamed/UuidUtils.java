package unnamed;

import java.util.UUID;

/**
 * Random ids for saved files.
 */
public final class UuidUtils {
    /**
     * 32 hex digits, no dashes.
     */
    public static String randomUuid() {
        // A random (version 4) UUID has 36 characters; removing the four dashes leaves 32.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
