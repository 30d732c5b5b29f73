/*
 * Message type with no fields. A shared default instance is registered when the class loads, and
 * dynamicMethod maps an operation code to a marker byte, schema info, a new instance, a builder or
 * that default.
 */
package unnamed;

public final class ProtoEmptyMessage extends CompactMessage {
  private static final ProtoEmptyMessage DEFAULT_INSTANCE = new ProtoEmptyMessage();

  static {
    CompactMessage.registerDefaultInstance(ProtoEmptyMessage.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(int code) {
    switch (code - 1) {
    case 0:
      return (byte) 1;
    case 2:
      return new CompactSchemaInfo(DEFAULT_INSTANCE, "", null);
    case 3:
      return new ProtoEmptyMessage();
    case 4:
      return new EmptyMessageBuilder(DEFAULT_INSTANCE);
    case 5:
      return DEFAULT_INSTANCE;
    default:
      // Throwing null raises a NullPointerException for any unlisted code, including 2.
      throw null;
    }
  }
}
