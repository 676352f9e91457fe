/*
 * Small checks on the lexer, on string literal formatting, on nested list pictures and on
 * FormatSpec cloning, each tied to one input and its expected text or fields.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class ParsingTest {

	@Test
	void lexerEndsTokensAndStringsAtTheirText() {
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			Lexer lexer = new Lexer(new StringReader("@java.x"), (byte) 0);
			assertEquals("java:@java.x", lexer.next().toString());
			assertEquals(TokenType.eof, lexer.next().type);
			// Sixty list items in one picture must still lex as a single picture token; the
			// timeout fails the test instead of letting it hang.
			Lexer list = new Lexer(new StringReader("@lb(" + "/n,".repeat(60) + "/n) x"), (byte) 0);
			assertEquals(TokenType.picture, list.next().type);
		});
		// A doubled quote becomes one quote, and a lone quote is kept as it is.
		assertEquals("it's", LiteralUtil.formatString("it''s", false));
		assertEquals("a'b", LiteralUtil.formatString("a'b", false));
	}

	@Test
	void listPicturesBacktrackAndMaskLoops() {
		assertEquals("12", PictureFormat.create("@lb(b(l(/n),/n),/n)").format("12"));
		assertEquals("#*", PictureFormat.create("@ll(/n)").getMask());
		// A minimum of 2 with a maximum of -1 gives "{2,}", an open upper bound.
		assertEquals("#{2,}", PictureFormat.create("@ll(/n,2,-1)").getMask());
	}

	@Test
	void clonedFormatSpecKeepsItsFields() {
		FormatSpec spec = FormatSpec.parse("10#3#T(L)?/")[0];
		spec.setPosition(40);
		FormatSpec copy = (FormatSpec) spec.clone();
		assertEquals(3, copy.argIndex);
		assertTrue(copy.hasArgIndex && copy.allowsRef && copy.allowsInt && !copy.allowsLong);
		assertTrue(copy.optional && copy.trailing);
		assertEquals(40, copy.position);
	}
}
