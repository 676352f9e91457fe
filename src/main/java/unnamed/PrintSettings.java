package unnamed;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

/** The session's print attributes, shared by every print of the session and kept by the print dialog. */
public final class PrintSettings {
	private static final PrintSettings current = new PrintSettings();

	private final PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();

	public static PrintSettings current() {
		return current;
	}

	public PrintRequestAttributeSet getAttributes() {
		return attributes;
	}
}
