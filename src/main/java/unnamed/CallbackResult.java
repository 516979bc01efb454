package unnamed;

/**
 * The outcome of one DataCallback fetch: a value or an error.
 */
public interface CallbackResult<T> {
    /**
     * Gets the fetched value. A failure goes to onError instead.
     */
    void onSuccess(T value);

    void onError(Throwable error);
}
