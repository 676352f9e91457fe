/*
 * Checked exception carrying the message for input ExprParser rejects.
 */
package unnamed;

public final class ParseException extends Exception
{
	public ParseException(String message)
	{
		super(message);
	}
}
