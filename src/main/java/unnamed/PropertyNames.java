/*
 * Gives property ids readable names from a fixed table, falling back to the decimal id.
 */
package unnamed;

/**
 * Names of property ids for messages and the inspector; an unknown id is named by its number.
 */
public final class PropertyNames {
	/**
	 * The chained puts run once, when the class is initialized.
	 */
	private static final IdNameMap NAMES = new IdNameMap()
			.put(31311, "ClientWidth").put(31312, "ClientHeight")
			.put(31744, "Text").put(31746, "XPos").put(31747, "YPos").put(31748, "Width").put(31749, "Height")
			.put(31750, "Center").put(31760, "FontName").put(31761, "FontSize").put(31762, "FontColor")
			.put(31763, "FontStyle").put(31834, "Capitalize").put(31838, "Default").put(31841, "FontColorValue")
			.put(31845, "Hide").put(31848, "Icon").put(31850, "Immediate").put(31855, "Maximize")
			.put(31856, "MdiChild").put(31866, "Password").put(31867, "ReadOnly").put(31868, "Required")
			.put(31874, "StandardAction").put(31881, "Upper").put(31898, "AcceptAll").put(31994, "Background")
			.put(32000, "StatusWidth").put(32001, "StatusText").put(32006, "Focus");

	/**
	 * Private constructor: only the static lookup is used.
	 */
	private PropertyNames() {
	}

	/** [getName] */
	public static String nameOf(int id) {
		// When the table has no name for the id, the number itself is returned, so 12345 gives
		// "12345".
		String name = NAMES.getName(id);
		return name != null ? name : String.valueOf(id);
	}
}
