/*
 * Runtime exception carrying an int errorCode, with factories that build a message pointing at a
 * range inside a string. fillInStackTrace returns without capturing a trace for code 8, which both
 * factories use.
 */
package unnamed;

public class RangeException extends RuntimeException {
  public final int errorCode;

  public static RangeException ofRange(String message, int start, String s, int end) {
    return new RangeException(RangeException.describeRange(message, start, s, end), 8);
  }

  /**
   * Marks the single character at index; e.g. index 3 covers 3 up to 4.
   */
  public static RangeException ofIndex(int index, String message, String s) {
    return new RangeException(RangeException.describeRange(message, index, s, index + 1), 8);
  }

  /**
   * Builds "message: before[range]after", where an end below 0 means the end of the string. More
   * than 8 chars before start become "..." plus the last 5, and more than 8 after end become the
   * next 5 plus "...". E.g. "bad", s "abcdefghijklmnop", start 10, end 11 gives "bad:
   * ...fghij[k]lmnop".
   */
  public static String describeRange(String message, int start, String s, int end) {
    if (end < 0) {
      end = s.length();
    }

    StringBuilder sb = new StringBuilder(message);
    sb.append(": ");
    if (start > 8) {
      sb.append("...");
      sb.append(s, start - 5, start);
    } else {
      sb.append(s, 0, start);
    }
    sb.append('[');
    sb.append(s.substring(start, end));
    sb.append(']');

    int remChars = s.length() - end;
    if (remChars > 8) {
      sb.append(s, end, end + 5);
      sb.append("...");
    } else {
      sb.append(s, end, s.length());
    }

    return sb.toString();
  }

  public RangeException(int code, String message, Throwable cause) {
    errorCode = code;
    super(message, cause);
  }

  public RangeException(int code, Throwable cause) {
    errorCode = code;
    super(cause);
  }

  /**
   * errorCode is set before super because Throwable's constructor calls fillInStackTrace, which
   * reads errorCode to decide whether to skip the trace.
   */
  public RangeException(String message, int code) {
    errorCode = code;
    super(message);
  }

  /**
   * The flag argument is unused; this form always takes code 9.
   */
  public RangeException(String message, boolean flag) {
    errorCode = 9;
    super(message);
  }

  public RangeException() {
    errorCode = 4;
    super();
  }

  public RangeException(int value) {
    errorCode = 10;
    super(CommonHelpers.appendAndBuild(new StringBuilder(String.valueOf(value).length() + 3), "", value));
  }

  // code 8 skips capturing the stack trace
  @Override
  public Throwable fillInStackTrace() {
    switch (errorCode) {
    case 8:
      synchronized (this) {
        return this;
      }
    case 4:
    case 9:
    default:
      return super.fillInStackTrace();
    }
  }
}
