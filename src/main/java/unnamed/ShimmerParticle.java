package unnamed;

public class ShimmerParticle extends Particle {

  public ShimmerParticle(long startMills, float startX, float startY, float endX, float endY, int textureResId,
      float alpha, int type) {
    // Passes a fixed 0 and true for the super arguments not taken here.
    super(startMills, startX, startY, endX, endY, 0, textureResId, alpha, true, type);
  }
}
