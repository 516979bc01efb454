/*
 * A Callable whose call declares no checked exception for callers.
 */
package unnamed;

import java.util.concurrent.Callable;

public interface CallableTask<T> extends Callable<T> {
    T call();
}
