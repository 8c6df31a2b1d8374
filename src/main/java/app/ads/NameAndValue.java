/*
 * Pair of two non-null strings with content-based equals, hashCode and toString, so instances can
 * serve as map keys or set members.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

public final class NameAndValue {
  private String name;
  private String value;

  public NameAndValue(String name, String value) {
    Intrinsics.checkParameterIsNotNull(name, "name");
    Intrinsics.checkParameterIsNotNull(value, "value");
    this.name = name;
    this.value = value;
  }

  public final String getName() {
    return this.name;
  }

  public final String getValue() {
    return this.value;
  }

  @Override
  public String toString() {
    return "NameAndValue(name=" + this.name + ", value=" + this.value + ")";
  }

  @Override
  public int hashCode() {
    // For example, name "a" (hash 97) and value "b" (hash 98) give 97*31+98 = 3105, while the
    // swapped pair gives 98*31+97 = 3135, so field order matters; overflow wraps silently.
    return this.name.hashCode() * 31 + this.value.hashCode();
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof NameAndValue)) {
      return false;
    } else {
      NameAndValue that = (NameAndValue)other;
      if (!Intrinsics.areEqual(this.name, that.name)) {
         return false;
      } else {
         return Intrinsics.areEqual(this.value, that.value);
      }
   }
  }
}
