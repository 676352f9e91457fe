package unnamed;

/**
 * Thousands separators of a numeric picture, compared by value in NumericPicture.
 */
final class GroupingMode
{
	private GroupingMode() {}
	public static final int
	NONE = 1,
	COMMA = 2,
	PERIOD = 3,
	MINUS = 4,
	SPACE = 5;
}
