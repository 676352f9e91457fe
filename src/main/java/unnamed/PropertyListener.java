package unnamed;

/**
 * Called after a change is stored. The value is null when clearAcceptAll removes a property.
 */
public interface PropertyListener {
  void onChange(int id, NumericValue value);
}
