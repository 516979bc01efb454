/*
 * Wraps a Shape with a sequence number, and that number alone decides ordering, equality and hash.
 * Operations therefore sort by seq, and two operations with the same seq count as equal whatever
 * their shapes.
 */
package unnamed;

public class BaseOperation implements Comparable {
    public long seq = 0L;
    public Shape shape;

    public BaseOperation(ShapeConfig config, Shape shape) {
        this.shape = shape;
    }

    public long getSeq() {
        return seq;
    }

    public Shape getShape() {
        return shape;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    @Override
    public int compareTo(Object operation) {
        // A null argument compares as equal instead of throwing.
        if (operation == null)
            return 0;
        BaseOperation base = (BaseOperation)operation;
        if (seq > base.getSeq())
            return 1;
        else if (seq < base.getSeq())
            return -1;
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof  BaseOperation)) {
            return false;
        }
        BaseOperation that = (BaseOperation) object;
        return seq == that.seq;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit seq into an int the way Long.hashCode does: seq 2^32+1 gives
        // 0x100000000, which casts to 0.
        return (int)(seq ^ (seq >>> 32));
    }

    @Override
    public String toString() {
        return "BaseOperation{" +
                ", shape=" + shape +
                ", seq=" + seq +
                '}';
    }
}
