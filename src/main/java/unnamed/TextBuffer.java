/*
 * Holds text as a String, as a char array with a used count, or both.
 */
package unnamed;

public final class TextBuffer {
	public String value;
	public char[] chars;
	public int count;
	public TextBuffer(TextBuffer t) {
		this.value = t.value;
		this.count = t.count;
		if ( t.chars != null )
			this.chars = t.chars.clone();
		}
	public TextBuffer() { } 
	}
