package unnamed;

/**
 * Marks controls that change their value on a click; the registry installs their key handling accordingly.
 */
public interface Editable {
}
