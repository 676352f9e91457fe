package unnamed;

/**
 * Marks the self-painting widgets of the box, line and image controls.
 */
public interface Decorated {
}
