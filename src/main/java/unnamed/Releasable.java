/*
 * Flags an object as released: create returns Impl, whose checkReleased throws
 * IllegalStateException while the volatile flag set by setReleased is true, so other threads see
 * the change.
 */
package unnamed;

public abstract class Releasable {

    public Releasable() {

    }

    public static Releasable create() {
        return new Impl();
    }

    public abstract void setReleased(boolean released);

    public abstract void checkReleased();

    public static class Impl extends Releasable {
        public volatile boolean released;

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void checkReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
