package unnamed;

/**
 * How a board operation was made; BaseOperation takes one but keeps nothing of it.
 */
public class ShapeConfig {
}
