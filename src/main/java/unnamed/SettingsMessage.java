/*
 * Lite message with int fields mode and level and an optional SettingsConfig. One default instance
 * is created and registered when the class loads, and parseFrom, newBuilder and dynamicMethod all
 * start from it.
 */
package unnamed;

public final class SettingsMessage extends LiteMessage {
  private static final SettingsMessage DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new SettingsMessage();
    LiteMessage.registerDefaultInstance(SettingsMessage.class, DEFAULT_INSTANCE);
  }

  private int mode;
  private int level;
  /**
   * Bit 1 records that a config was set; setConfig sets it, and setMode leaves it alone.
   */
  private int presenceBits;
  private SettingsConfig config;

  /**
   * Parsing delegates to LiteMessage.parsePartialFrom with the default instance as the template.
   */
  public static SettingsMessage parseFrom(InputSource input, ExtensionLookup extensionRegistry) {
    return (SettingsMessage)LiteMessage.parsePartialFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static SettingsMessageBuilder newBuilder() {
    return (SettingsMessageBuilder)DEFAULT_INSTANCE.createBuilder();
  }

  public static SettingsMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public SettingsMessage() {

  }

  /**
   * An unset config reads as SettingsConfig's default instance rather than null.
   */
  public final SettingsConfig getConfig() {
    SettingsConfig c = config;
    if (c == null) {
      c = SettingsConfig.getDefaultInstance();
    }
    return c;
  }

  public final int getMode() {
    return mode;
  }

  public final int getLevel() {
    return level;
  }

  public final void setMode(int mode) {
    this.mode = mode;
  }

  public final void setConfig(SettingsConfig config) {
    this.config = config;
    presenceBits |= 1;
  }

  @Override
  public final Object dynamicMethod(int code, LiteMessage arg) {
    // The code is first mapped by CommonHelpers.ordinalOf. Then 2 gives schema info, 3 a new empty
    // message, 4 a builder, and any other value null.
    switch (CommonHelpers.ordinalOf(code)) {
    case 2:
      return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[] { "", "", "", "" });
    case 4:
      return new SettingsMessageBuilder(DEFAULT_INSTANCE);
    case 3:
      return new SettingsMessage();
    default:
      return null;
    }
  }
}
