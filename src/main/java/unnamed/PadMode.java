/*
 * Integer codes for how a numeric picture fills unused digit columns.
 */
package unnamed;

final class PadMode
{
	private PadMode() {}
	public static final int
	NO_PAD = 1,
	ZERO_PAD = 2,
	SPACE_PAD = 3,
	ASTERISK_PAD = 4;
}
