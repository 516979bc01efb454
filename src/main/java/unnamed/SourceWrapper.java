package unnamed;

/**
 * Final CompletableBase subclass holding one ValueSource in a final field.
 */
public final class SourceWrapper<T> extends CompletableBase {

  public final ValueSource<T> source;

  public SourceWrapper(ValueSource<T> source) {
    this.source = source;
  }

}
