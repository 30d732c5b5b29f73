/*
 * Builder type that only passes the given message to MessageBuilder's constructor.
 */
package unnamed;

public final class ReaderBuilder extends MessageBuilder {
  public ReaderBuilder(LiteMessage builder) {
    super(builder);
  }
}
