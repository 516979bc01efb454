package unnamed;

/**
 * Told of an animator's new values (AnimatorWrapper's listener).
 */
public interface ValueUpdateListener {
}
