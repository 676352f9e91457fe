/*
 * Factory that makes empty DecimalCells, or copies the DecimalCell passed to apply.
 */
package unnamed;

final class DecimalCellFactory extends Factory {
  @Override
  public final Object apply(Object arg) {
    return new DecimalCell((DecimalCell) arg);
  }

  @Override
  public final Object create() {
    return new DecimalCell();
  }
}
