/*
 * Wraps one non-null object as an IdentifierBase whose equality and hash follow the wrapped value.
 */
package app.camera;

import java.util.Objects;

final class Identifier extends IdentifierBase {

  private final Object value;

  Identifier(Object value) {
    this.value = Objects.requireNonNull(value, "Null value");
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "Identifier{" + "value=" + value + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any IdentifierBase whose getValue() is equal matches, not only another Identifier.
    if (o instanceof IdentifierBase) {
      IdentifierBase that = (IdentifierBase) o;
      return (this.value.equals(that.getValue()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the value's hash in after multiplying by 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= value.hashCode();
    return h$;
  }
}
