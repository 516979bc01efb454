/*
 * Callback that receives the outcome of an operation as a CallbackResult.
 */
package unnamed;

public interface DataCallback<T> {

  void fetch(CallbackResult<T> result);
}
