/*
 * Builder type that only passes the given message to MessageBuilder's constructor.
 */
package unnamed;

public final class WriterBuilder extends MessageBuilder {
  public WriterBuilder(LiteMessage builder) {
    super(builder);
  }
}
