package unnamed;

final class TextBufferFactory extends Factory {
	private TextBufferFactory() {}
	/**
	 * apply copies an existing buffer, and create starts an empty one.
	 */
	public final Object apply(Object o) {
		return new TextBuffer((TextBuffer)o);
		}
	public final Object create() {return new TextBuffer();}
	// lets other classes in the package construct the factory
	TextBufferFactory(byte b) {
		this();
		}
	}
