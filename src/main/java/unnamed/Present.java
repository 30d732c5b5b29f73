/*
 * Non-empty form of OptionalValue wrapping one reference. isPresent is always true, and get and
 * getOrNull both return the wrapped object. Two instances are equal when their references are
 * equal.
 */
package unnamed;

public final class Present extends OptionalValue {
  public final Object reference;

  public Present(Object reference) {

    this.reference = reference;
  }

  @Override
  public final String toString() {
    String s = String.valueOf(reference);
    // 13 is the length of "Optional.of(" (12) plus ")" (1), used to size the result; e.g. a
    // reference printing as "x" gives 14.
    return CommonHelpers.concat(s.length() + 13, "Optional.of(", s, ")");
  }

  @Override
  public final boolean equals(Object object) {
    if (object instanceof Present) {
      Present another = (Present) object;
      return reference.equals(another.reference);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // offset so the hash differs from that of the wrapped reference
    return 0x598df91c + reference.hashCode();
  }

  @Override // OptionalValue
  public final boolean isPresent() {
    return true;
  }

  @Override // OptionalValue
  public final Object get() {
    return reference;
  }

  @Override // OptionalValue
  public final Object getOrNull() {
    return reference;
  }
}
