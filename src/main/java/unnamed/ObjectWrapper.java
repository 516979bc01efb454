package unnamed;

/**
 * An object handed out by ObjectWrapperRegistry, released when no longer needed.
 */
public interface ObjectWrapper<T> {
    T getObject();

    void release();

    /**
     * Wraps the instances of one class (the default factory takes any object).
     */
    interface ResourceFactory<T> {
        Class<T> getResourceClass();

        /**
         * Called with objects of getResourceClass, or with any object for the default factory.
         */
        ObjectWrapper<T> wrap(Object object);
    }
}
