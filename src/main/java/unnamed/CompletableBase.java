package unnamed;

/**
 * Base of the tasks that complete without a value.
 */
public abstract class CompletableBase {
}
