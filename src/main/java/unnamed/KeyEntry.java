package unnamed;

/**
 * One mnemonic or hot-key registration of a control: the key code, the mode (ModeConstants.FOCUS
 * focuses, CLICK clicks) and how many following controls to skip to reach the target.
 */
final class KeyEntry {
	final int code;
	final int mode;
	final int count;

	KeyEntry(int code, int mode, int count) {
		this.code = code;
		this.mode = mode;
		this.count = count;
	}
}
