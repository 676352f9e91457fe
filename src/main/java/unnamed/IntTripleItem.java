/*
 * A BlockingTask of kind 3 that carries three ints and can save its state to, and restore it from,
 * a nested Object array.
 */
package unnamed;

public final class IntTripleItem extends BlockingTask {
  private int valueA;

  private int valueB;

  private int valueC;
  /** Set on a pre-alert (16) that every listener of the dispatcher is told about. */
  public boolean broadcast;

  public IntTripleItem() {
  }

  public IntTripleItem(int key, AbstractControl model, int value) {
    this(key, model, value, 0, 0);
  }

  public IntTripleItem(int key, AbstractControl model, int a, int b, int c) {
    super(key, model, true);

    valueA = a;

    valueB = b;

    valueC = c;
  }

  /**
   * Slot 0 holds the superclass state and slots 1 to 3 hold the three ints. restoreState reads
   * this exact layout, so the two methods must change together.
   */
  public final Object[] saveState() {
    return new Object[] {
      super.saveState(),

      Integer.valueOf(valueA),

      Integer.valueOf(valueB),

      Integer.valueOf(valueC)
    };
  }

  public final void restoreState(Object[] saved) {
    super.restoreState((Object[]) saved[0]);

    valueA = ((Integer) saved[1]).intValue();

    valueB = ((Integer) saved[2]).intValue();

    valueC = ((Integer) saved[3]).intValue();
  }

  public final int getKind() {
    return 3;
  }
}
