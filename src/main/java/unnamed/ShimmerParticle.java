/*
 * Particle preset that passes 0 as the sixth constructor argument and true as the ninth,
 * forwarding the rest unchanged.
 */
package unnamed;

public class ShimmerParticle extends Particle {

  public ShimmerParticle(long seq, float x, float offsetX, float y, float offsetY, int width,
      float scale, int pointerId) {
    super(seq, x, offsetX, y, offsetY, 0, width, scale, true, pointerId);
  }
}
