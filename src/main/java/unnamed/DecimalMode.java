/*
 * Integer codes naming how a numeric picture marks its decimal point.
 */
package unnamed;

final class DecimalMode
{
	private DecimalMode() {}
	public static final int
	NONE = 1,
	IMPLIED = 2,
	EXPLICIT = 3,
	COMMA = 4;
}
