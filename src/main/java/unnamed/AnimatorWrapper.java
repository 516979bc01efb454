/*
 * Abstract base for an animation driver that owns fixed-size per-node buffers and an optional
 * update listener, leaving preparation, reset, lifecycle hooks and value updates to subclasses.
 */
package unnamed;

import android.animation.Animator;

public abstract class AnimatorWrapper<T extends Animator> {

    public ValueUpdateListener listener;

    public final float[] points;
    public final int[] colors;

    public AnimatorWrapper(int nodeCount) {
        // Two floats per node, so a nodeCount of 3 gives 6 entries.
        points = new float[nodeCount * 2];
        colors = new int[nodeCount];
    }

    public void setListener(ValueUpdateListener listener) {
        this.listener = listener;
    }

    public abstract void prepare();

    public abstract void reset();

    public abstract void onStart();

    public abstract void onEnd();

    public abstract void onCancel();

    public abstract void updateValues(AnimatedValue value);

    public float getFraction(int current, int start, int total) {
        // Share of total elapsed since start: current 30, start 10 and total 40 give 0.5. A total
        // of 0 yields Infinity or NaN.
        return (float) (current - start) / total;
    }

}
