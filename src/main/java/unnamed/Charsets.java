package unnamed;

/**
 * Where ResourceLoader finds a resource.
 */
public class Charsets {
}
