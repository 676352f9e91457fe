/*
 * Two mode flags with distinct bits: 1 for focus and 2 for click.
 */
package unnamed;

final public class ModeConstants
{
	public static final int FOCUS=1;
	public static final int CLICK=2;
}
