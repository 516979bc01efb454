package unnamed;

/**
 * Where SourceWrapper's value comes from.
 */
public interface ValueSource<T> {
}
