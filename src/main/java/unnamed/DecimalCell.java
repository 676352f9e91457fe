/*
 * Mutable box for a BigDecimal; the copy constructor shares the same reference.
 */
package unnamed;

import java.math.BigDecimal;

public  final class DecimalCell {

  BigDecimal value;

  public DecimalCell(DecimalCell other) {
    this.value = other.value;
  }

  public DecimalCell() {
  }
}
