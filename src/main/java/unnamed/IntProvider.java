package unnamed;

/**
 * Gives an extra mnemonic key code, 0 for none.
 */
public interface IntProvider {
	int getValue();
}
