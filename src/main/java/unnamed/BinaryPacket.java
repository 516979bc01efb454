package unnamed;

/**
 * Abstract packet with a type byte and payload bytes; subclasses define process.
 */
public abstract class BinaryPacket {

  public byte type;

  public byte[] payload;

  public abstract void process();
  
}
