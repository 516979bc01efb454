package unnamed;

/**
 * The values one animation frame hands to AnimatorWrapper.updateValues.
 */
public class AnimatedValue {
}
