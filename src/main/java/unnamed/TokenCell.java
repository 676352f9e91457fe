/*
 * Cached token, the source position after it, and the next cell.
 */
package unnamed;

public final class TokenCell
{
	TypedToken token;
	TokenCell next;
	int position;
}
