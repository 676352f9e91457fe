package unnamed;

/**
 * Sign positions of a numeric picture, compared by value in NumericPicture.
 */
final class SignMode
{
	private SignMode() {}
	public static final int
	NONE = 1,
	MINUS = 2,
	PLUS = 3;
}
