/*
 * One property change (its id and value) that PropertyHolder queues while its listeners are being
 * notified.
 */
package unnamed;

final class PendingChange {
  int code;

  NumericValue value;

  public PendingChange(int changeCode, NumericValue updateValue) {
    code = changeCode;

    value = updateValue;
  }
}
